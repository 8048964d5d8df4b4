/*
 * A plain holder of public fields, all null until a caller sets them; QueryParams reads the query
 * field to find the paging values.
 */
package ObraZo;

import java.util.List;

/**
 * The request a result is written for: the format asked for (such as csv or tsv) and the
 * query string it came with; for an API query, the parsed query and the table's column rows
 * (tableName, columnname, iskey).
 */
public class RequestContext
{
	public String format;
	public String queryString;
	public SqlQuery query;
	public List<ResultRow> rows;
}
