/*
 * Wraps a long of option flags; instances are made only through fromFlags.
 */
package ObraZo;

/**
 * The option flags of a registered function's result column.
 */
public class FunctionOptions {
  private final long flags;

  private FunctionOptions(long flags) {
    this.flags = flags;
  }

  public static FunctionOptions fromFlags(long flags) {
    return new FunctionOptions(flags);
  }
}
