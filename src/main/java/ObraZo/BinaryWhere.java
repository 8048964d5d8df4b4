/*
 * A node of a WHERE condition tree: two subconditions and the operator text joining them, stored
 * unchecked.
 */
package ObraZo;

/**
 * Two conditions joined by AND or OR.
 */
class BinaryWhere extends WhereNode {
  public WhereNode left;
  public String operator;
  public WhereNode right;

  BinaryWhere(WhereNode left, String operator, WhereNode right) {
    this.left = left;
    this.operator = operator;
    this.right = right;
  }
}
