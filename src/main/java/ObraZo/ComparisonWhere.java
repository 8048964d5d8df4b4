/*
 * Condition node holding a column, the operator text as given, and the value it is compared to.
 */
package ObraZo;

/**
 * A column compared with a value, such as Status = 'Open'.
 */
class ComparisonWhere extends WhereNode {
  public QueryItem column;
  public String operator;
  public QueryItem value;

  ComparisonWhere(QueryItem column, String operator, QueryItem value) {
    this.column = column;
    this.operator = operator;
    this.value = value;
  }
}
