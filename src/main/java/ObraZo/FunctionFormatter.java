package ObraZo;

/**
 * <p>Title: FunctionFormatter</p>
 * <p>Description: Base of the SQL functions that are also formatter rules, such as ISDATE and EXP.</p>
 */
public abstract class FunctionFormatter implements FunctionInterface {
}
