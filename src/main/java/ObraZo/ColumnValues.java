/*
 * Immutable size and options pair for a function's result column; the private constructor leaves
 * create as the only way to build one.
 */
package ObraZo;

/**
 * The result column of a registered function: its size and options.
 */
public class ColumnValues {
  private final short size;
  private final FunctionOptions options;

  private ColumnValues(short size, FunctionOptions options) {
    this.size = size;
    this.options = options;
  }

  public static ColumnValues create(short size, FunctionOptions options) {
    return new ColumnValues(size, options);
  }
}
