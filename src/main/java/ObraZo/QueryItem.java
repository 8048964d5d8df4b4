/*
 * A plain pair of public fields set by the package-private constructor; SelectNode holds a list of
 * these as its columns.
 */
package ObraZo;

/**
 * A column, * or literal of a query: value is its text, name its alias (the text without one).
 */
class QueryItem {
  public String name;
  public String value;

  QueryItem(String name, String value) {
    this.name = name;
    this.value = value;
  }
}
