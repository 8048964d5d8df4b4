/*
 * Maps a sort order id given as text to a collation name through a fixed table filled when the
 * class loads.
 */
package ObraZo;

import java.util.Hashtable;

/**
 * COLLATIONNAME ( id )
 * <br><br>
 * Returns the name of the collation with the given sort order id, or null for an id the server does not know.
 */
public class CollationFunction implements FunctionInterface {
  /** The sort order id of the server's own collation. */
  public static final int DEFAULT_ID = 52;
  private static Hashtable<Integer,String> names = new Hashtable<Integer,String>();

  static {
    names.put(51, "SQL_Latin1_General_CP1_CS_AS");
    names.put(52, "SQL_Latin1_General_CP1_CI_AS");
    names.put(54, "SQL_Latin1_General_CP1_CI_AI");
  }

  public String evaluate(String[] parameters) throws ProcedureException {
    try {
      // Spaces are trimmed before parsing; text that is not an integer makes Integer.valueOf
      // throw, which is reported as an invalid COLLATIONNAME argument, while a valid id outside
      // the table gives null.
      return names.get(Integer.valueOf(parameters[0].trim()));
    } catch (RuntimeException e) {
      NumberParser.throwInvalidArgument("COLLATIONNAME", parameters[0]);
      return null;
    }
  }
}
