/*
 * Bundles what FunctionManager needs to check and run one SQL function, with all fields final and
 * fixed at construction. minArgs and maxArgs bound the argument count inclusively, as invoke
 * checks.
 */
package ObraZo;

/**
 * A SQL function as registered: its name, return type, argument count range, result column and
 * implementation.
 */
public class FunctionDefinition {
  public final String name;
  public final String returnType;
  public final int minArgs;
  public final int maxArgs;
  public final ColumnValues column;
  public final FunctionInterface function;

  public FunctionDefinition(String name, String returnType, int minArgs, int maxArgs, ColumnValues column, FunctionInterface function) {
    this.name = name;
    this.returnType = returnType;
    this.minArgs = minArgs;
    this.maxArgs = maxArgs;
    this.column = column;
    this.function = function;
  }
}
