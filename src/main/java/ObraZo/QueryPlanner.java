/*
 * Evaluates a parsed expression tree recursively: plan only stores the tree and the
 * FunctionManager, and each execute walks the tree afresh, so one plan can run many times.
 * Children are evaluated before their parent and passed to the function as strings, while a cast
 * converts its evaluated first child by the type name of its second.
 */
package ObraZo;

/**
 * Plans a parsed expression; execute evaluates it. Literals stand for themselves, a cast node converts
 * its first child to the DataType of its second, and any other node calls the function of its name
 * through the FunctionManager with its children's values as arguments.
 */
public class QueryPlanner {
  private ParseNode expression;
  private FunctionManager functionManager;

  private QueryPlanner(ParseNode expression, FunctionManager functionManager) {
    this.expression = expression;
    this.functionManager = functionManager;
  }

  public static QueryPlanner plan(ParseNode expression, FunctionManager functionManager, String catalog, Object parameters) {
    return new QueryPlanner(expression, functionManager);
  }

  public Object execute(Object parameters) throws ProcedureException {
    return evaluate(expression);
  }

  private Object evaluate(Object value) throws ProcedureException {
    if (!(value instanceof ParseNode))
      return value;
    ParseNode node = (ParseNode)value;
    // The name matches cast in any case; the second child has to be a DataType, because it is read
    // directly without being evaluated.
    if (node.name.equalsIgnoreCase("cast"))
      return cast(evaluate(node.children.get(0)), ((DataType)node.children.get(1)).typeName);
    String[] args = new String[node.children.size()];
    for (int i = 0; i < args.length; i++) {
      Object arg = evaluate(node.children.get(i));
      // A null child value stays null and any other becomes text, so the children "a" and 1 reach
      // the function as "a" and "1".
      args[i] = arg == null ? null : arg.toString();
    }
    return functionManager.invoke(node.name, args);
  }

  private static Object cast(Object value, String typeName) throws ProcedureException {
    if (value == null)
      return null;
    String s = value.toString();
    try {
      switch (typeName.toLowerCase()) {
        case "string": case "varchar": case "nvarchar": case "char": case "nchar":
          return s;
        case "int": case "integer":
          // Number types trim the text first, so " 42 " gives 42, while "4.2" as int fails and
          // becomes the CAST error "Cannot convert [4.2] to int."
          return Integer.valueOf(s.trim());
        case "bigint": case "long":
          return Long.valueOf(s.trim());
        case "float": case "double": case "real":
          return Double.valueOf(s.trim());
      }
    } catch (NumberFormatException e) {
      throw ProcedureErrors.create("CAST", "Cannot convert [{0}] to {1}.", s, typeName);
    }
    throw ProcedureErrors.create("CAST", "Unsupported data type: {0}.", typeName);
  }
}
