package ObraZo;

import java.util.List;

/**
 * One request to the API: the parsed query and the table's column rows (tableName, columnname,
 * iskey).
 */
public class RequestContext {
  public SqlQuery query;
  public List<ResultRow> rows;

  public RequestContext(SqlQuery query, List<ResultRow> rows) {
    this.query = query;
    this.rows = rows;
  }
}
