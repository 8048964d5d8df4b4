/*
 * Answers SERVERPROPERTY by matching the first parameter against fixed names, ignoring case, and
 * taking the value from the driver's database metadata, from CollationFunction for its default id,
 * or from the local host name.
 */
package ObraZo;

import cdata.jdbc.api.APIDatabaseMetaData;

import java.net.InetAddress;

/**
 * SERVERPROPERTY ( property )
 * <br><br>
 * Returns a property of the server, answered from the product's own name, version and collation and the
 * machine's name; null for a property the server does not have. Property names ignore case.
 */
public class ServerPropertyFunction implements FunctionInterface {

  public String evaluate(String[] parameters) throws ProcedureException {
    // An empty array fails here, outside the try; a null property matches no name and so returns
    // null.
    String property = parameters[0];
    try {
      if ("ProductVersion".equalsIgnoreCase(property))
        return new APIDatabaseMetaData(null).getDatabaseProductVersion();
      if ("Edition".equalsIgnoreCase(property) || "ProductName".equalsIgnoreCase(property))
        return new APIDatabaseMetaData(null).getDatabaseProductName();
      if ("Collation".equalsIgnoreCase(property))
        return new CollationFunction().evaluate(new String[] { "" + CollationFunction.DEFAULT_ID });
      if ("MachineName".equalsIgnoreCase(property) || "ServerName".equalsIgnoreCase(property))
        return InetAddress.getLocalHost().getHostName();
    } catch (Exception e) {
      // Only failures inside the matching branches are rewrapped, with the SERVERPROPERTY code and
      // the cause's message.
      throw new ProcedureException("SERVERPROPERTY", ErrorMessages.messageOf(e));
    }
    return null;
  }
}
