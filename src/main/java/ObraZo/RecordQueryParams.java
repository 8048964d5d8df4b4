/*
 * Extends the base query parameters with five more names and turns a parsed SQL request into parts
 * of a record API call. Those parts are the operation name, URL-encoded criteria from the WHERE
 * clause, a selectColumns part and fromIndex/toIndex paging. getParamValue stores the request in a
 * field before dispatching, and the private builders read that field. getOperation relies on flags
 * that only getCriteria and appendCriteria set, so it builds the criteria itself if they were not
 * built yet.
 */
package ObraZo;

import java.util.List;

public class RecordQueryParams extends QueryParams {
  public static String CRITERIA = "Criteria";
  public static String FILTER = "Filter";
  public static String OPERATION = "Operation";
  public static String INDEX = "Index";
  public static String REQUEST_XML = "RequestXML";

  /**
   * Holds the column part from getSelectColumns; while non-empty it is returned as is on later
   * calls.
   */
  private String selectCache;
  /**
   * hasFilter and hasKeyFilter are set while criteria are built; getOperation uses them to choose
   * between getRecordsById, searchRecords and getRecords.
   */
  private boolean criteriaBuilt = false;
  private boolean hasFilter = false;
  private boolean hasKeyFilter = false;
  private RequestContext request;

  public RecordQueryParams() {}

  @Override
  public List<String> getParamNames() {
    // The five names are appended after those the base class returns.
    List<String> paramNames = super.getParamNames();

    paramNames.add(CRITERIA);
    paramNames.add(FILTER);
    paramNames.add(OPERATION);
    paramNames.add(INDEX);
    paramNames.add(REQUEST_XML);

    return paramNames;
  }

  @Override
  public String getParamValue(String paramName, RequestContext request) throws ProcedureException {
    // Stored first because the builders below take the request from this field, not as an
    // argument.
    this.request = request;

    if (paramName.equalsIgnoreCase(CRITERIA))
      return getCriteria();
    // Filter yields the column selection rather than the WHERE criteria, and is null when all
    // columns are selected.
    if (paramName.equalsIgnoreCase(FILTER))
      return getSelectColumns();
    if (paramName.equalsIgnoreCase(OPERATION))
      return getOperation();
    if (paramName.equalsIgnoreCase(INDEX))
      return getOffsetLimit();
    if (paramName.equalsIgnoreCase(REQUEST_XML))
      return getRequestXml();

    return super.getParamValue(paramName, request);

  }

  /**
   * Builds the fromIndex/toIndex query part from Offset and Limit.
   */
  private String getOffsetLimit() throws ProcedureException {
    StringBuilder sb = new StringBuilder();

    // Each value is added only when non-empty; Offset 10 and Limit 50 give
    // &fromIndex=10&toIndex=50, and neither gives an empty string.
    String offset = super.getParamValue("Offset", this.request);
    if (!StringUtils.isEmpty(offset))
      sb.append("&fromIndex=" + offset);
    String limit = super.getParamValue("Limit", this.request);
    if (!StringUtils.isEmpty(limit))
      sb.append("&toIndex=" + limit);

    return sb.toString();
  }

  /**
   * Returns an empty string.
   */
  private String getRequestXml() {
    return "";
  }

  /**
   * Picks the API operation from the query type.
   */
  private String getOperation() throws ProcedureException {
    String sql = this.request.query.getText();

    // The prefix tests are case-sensitive on the raw text, so lowercase select reaches the
    // exception below.
    if (sql.startsWith("SELECT")) {
      if (!this.criteriaBuilt)
        getCriteria();
      // A key filter takes precedence over a general filter.
      if (this.hasKeyFilter)
        return "getRecordsById";
      if (this.hasFilter)
        return "searchRecords";
      return "getRecords";
    } else if (sql.startsWith("INSERT")) {
      return "insertRecords";
    } else if (sql.startsWith("UPDATE")) {
      return "updateRecords";
    } else if (sql.startsWith("DELETE")) {
      return "deleteRecords";
    }

    throw new ProcedureException("GetOperation", "The query was not understood.");
  }

  /**
   * Builds the selectColumns query part, or null when all columns are selected.
   */
  private String getSelectColumns() throws ProcedureException {
    if (!StringUtils.isEmpty(this.selectCache))
      return this.selectCache;

    // Only the first column is checked for *; that case returns null and caches nothing.
    if (this.request.query.getSelectNode().columns.get(0).value.equals("*"))
      return null;

    StringBuilder sb = new StringBuilder();

    // The resource type is the tableName value of the first column-info row.
    String resourceType = this.request.rows.get(0).getValue("tableName");
    sb.append("&selectColumns=" + resourceType + "(");

    int len = this.request.query.getSelectNode().columns.size();
    // Every column but the last is followed by a comma, and underscores become spaces before
    // encoding, so First_Name and Id on Contacts become Contacts(encoded "First Name",Id).
    for (int i = 0; i < len - 1; i++) {
      sb.append(StringUtils.urlEncode(this.request.query.getSelectNode().columns.get(i).value.replace("_", " ")));
      sb.append(",");
    }

    sb.append(StringUtils.urlEncode(this.request.query.getSelectNode().columns.get(len - 1).value.replace("_", " ")));
    sb.append(")");

    this.selectCache = sb.toString();
    return this.selectCache;
  }

  /**
   * Builds the URL-encoded criteria from the where clause.
   */
  private String getCriteria() throws ProcedureException {
    StringBuilder sb = new StringBuilder();

    // Without a query, select node or WHERE clause, hasFilter is not set and an empty string is
    // encoded.
    if (this.request.query != null && this.request.query.getSelectNode() != null && this.request.query.getSelectNode().whereClause != null) {
      this.hasFilter = true;

      // Always a where node here.
      sb.append("(");
      appendCriteria(this.request.query.getSelectNode().whereClause, sb);
      sb.append(")");
    }

    this.criteriaBuilt = true;
    // The whole parenthesised expression is URL-encoded once here, not per leaf.
    return StringUtils.urlEncode(sb.toString());
  }

  /**
   * Generates the criteria test.
   *
   * @param node the value to test
   * @param sb the string builder
   */
  private void appendCriteria(WhereNode node, StringBuilder sb) throws ProcedureException {
    // Binary nodes write left, operator text, then right, with no parentheses of their own; only
    // the outer call and each leaf add them.
    if (node instanceof BinaryWhere) {
      // Traverse further down the path.
      appendCriteria(((BinaryWhere)node).left, sb);
      sb.append(((BinaryWhere)node).operator);
      appendCriteria(((BinaryWhere)node).right, sb);
    } else {
      // Leaf comparison node.
      sb.append("(");
      // Any node that is not a BinaryWhere is treated as a comparison.
      ComparisonWhere cWhere = (ComparisonWhere)node;
      String colName = cWhere.column.name;
      String logicalOp = cWhere.operator;
      String value = cWhere.value.name;
      // Check to see if this is a key filter operation (as in getRecordsById).
      if (colName.toLowerCase().endsWith("id")) {
        // Check the column info rows for a matching key column.
        for (ResultRow row : this.request.rows) {
          // A column ending in id is a key filter only if a column-info row with the same name,
          // ignoring case, has iskey equal to true.
          if (row.getValue("columnname").toLowerCase().equals(colName.toLowerCase())) {
            if (row.getValue("iskey").toLowerCase().equals("true")) {
              this.hasKeyFilter = true;
            }
          }
        }
      }
      sb.append(colName.replace('_', ' '));
      // Only = is written, as a colon; other operators put nothing between name and value. For
      // example, Last_Name = Smith gives (Last Name:Smith).
      if (logicalOp.equalsIgnoreCase("="))
        sb.append(":");
      sb.append(value);
      sb.append(")");
    }
  }
}
