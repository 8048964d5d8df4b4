package ObraZo;

import java.util.Hashtable;

/**
 * Function and stored procedure registrar.
 */
public class FunctionRegistry {
  /**
   * Static and shared by all instances; Hashtable synchronizes each individual call.
   */
  private static Hashtable<String,FunctionDefinition> registry = new Hashtable<String,FunctionDefinition>();
  private ParseNode expression;

  /**
   * Each definition goes to FunctionManager and to the local table. Until this runs, isRegistered
   * returns false and getFunction returns null.
   */
  public static void registerFunctions() {
    // COLLATIONNAME
    FunctionDefinition fd = new FunctionDefinition("COLLATIONNAME", "string",
                                                   1, 1, ColumnValues.create((short) 128, FunctionOptions.fromFlags(38735446068L)), new CollationFunction());
    FunctionManager.register(fd);
    registry.put("COLLATIONNAME", fd);

    // SERVERPROPERTY
    fd = new FunctionDefinition("SERVERPROPERTY", "string",
                                1, 1, ColumnValues.create((short) 200, FunctionOptions.fromFlags(38735446068L)), new ServerPropertyFunction());
    FunctionManager.register(fd);
    registry.put("SERVERPROPERTY", fd);
  }

  /**
   * Tests to see whether a function has been registered.
   *
   * @param name the name of the function
   * @return true when the function is registered
   */
  public static boolean isRegistered(String name) {
    // The lookup is case-sensitive, and names are registered in upper case.
    return registry.containsKey(name);
  }

  /**
   * Retrieves a registered function.
   *
   * @param name the name of the function/procedure
   * @return the definition entry
   */
  public static FunctionDefinition getFunction(String name) {
    return registry.get(name);
  }

  public FunctionRegistry(ParseNode expression) {
    this.expression = expression;
    // Rewriting at construction means invoke always runs on the rewritten tree.
    fixCastTypes(this.expression);
  }

  /**
   * Runs the execution expression tree.
   *
   * @return the results of the query
   * @throws RegistryException
   */
  public Object invoke() throws RegistryException {
    try {
      // Initialize the connection.
      AdoConnection conn = new AdoConnection("TDS Remoting JDBC");

      FunctionManager functionManager = new FunctionManager(conn);
      return QueryPlanner.plan(expression, functionManager, "", null).execute(null);
    } catch (Exception e) {
      // Every failure is rethrown as RegistryException 16.
      throw new RegistryException(16, ErrorMessages.getMessage(e));
    }
  }

  /**
   * Rewrites sysname cast types to string, recursing into child nodes.
   */
  private static void fixCastTypes(ParseNode expr) {
    String str;
    DataType dt;

    // Set all sysname cast types to string.
    str = expr.name;
    // The second child of a cast node holds the target type. Below a cast node, children are not
    // searched further.
    if (str != null && str.equalsIgnoreCase("cast")) {
      dt = (DataType)expr.children.get(1);
      if (dt.equals("sysname")) {
        dt.typeName = "string";
      }
    } else {
      for (Object val : expr.children)
        if (val instanceof ParseNode)
          fixCastTypes((ParseNode)val);
    }
  }
}
