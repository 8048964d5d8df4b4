/*
 * Keeps one process-wide table of SQL functions keyed by upper-cased name; register adds to it and
 * every instance reads the same table. invoke looks up the name, checks the count against the
 * inclusive range, then delegates to the function.
 */
package ObraZo;

import java.util.Hashtable;

/**
 * The SQL functions a query can call. Registration is static; an instance evaluates calls for a connection.
 */
public class FunctionManager {
  private static Hashtable<String,FunctionDefinition> functions = new Hashtable<String,FunctionDefinition>();

  public static void register(FunctionDefinition fd) {
    // Registering a name again, in any letter case, replaces the earlier definition.
    functions.put(fd.name.toUpperCase(), fd);
  }

  /**
   * The registered functions answer from the product itself; they need nothing from the connection.
   */
  public FunctionManager(AdoConnection connection) {
  }

  /**
   * Finds the function by name, ignoring case, checks the argument count and evaluates it.
   */
  public String invoke(String name, String[] args) throws ProcedureException {
    FunctionDefinition fd = functions.get(name.toUpperCase());
    if (fd == null)
      throw ProcedureErrors.create(name, "Unknown function: {0}.", name);
    // Example: a function with range 1 to 2 that is called with 3 arguments fails with the count
    // message.
    if (args.length < fd.minArgs || args.length > fd.maxArgs)
      throw ProcedureErrors.create(name, "The function {0} takes {1} to {2} arguments, not {3}.", fd.name, fd.minArgs, fd.maxArgs, args.length);
    return fd.function.evaluate(args);
  }
}
