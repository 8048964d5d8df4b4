/*
 * Declares the single evaluate call FunctionManager makes once the argument count has been
 * checked.
 */
package ObraZo;

/**
 * A SQL function: evaluates its string arguments to a string result.
 */
public interface FunctionInterface {
  public String evaluate(String[] parameters) throws ProcedureException;
}
