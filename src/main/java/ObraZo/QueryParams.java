/*
 * Reads paging parameters from a request's parsed query: getParamNames lists the names, and
 * getParamValue answers each one from the query's SELECT node.
 */
package ObraZo;

import java.util.ArrayList;
import java.util.List;

/**
 * The request parameters a query gives: Offset and Limit here, more in subclasses.
 */
public class QueryParams {

  /**
   * A new list of the parameter names, which a subclass may add to.
   */
  public List<String> getParamNames() {
    // Built anew on each call, so a subclass or caller can add to the list without changing what
    // later calls return.
    List<String> paramNames = new ArrayList<String>();
    paramNames.add("Offset");
    paramNames.add("Limit");
    return paramNames;
  }

  /**
   * Offset and Limit (names matched ignoring case) from the request's SELECT; null when the query
   * has none or the name is unknown.
   */
  public String getParamValue(String paramName, RequestContext request) throws ProcedureException {
    SelectNode select = request.query.getSelectNode();
    if (select == null)
      return null;
    // The raw text as parsed, not a number; it is null when the query had no OFFSET, and the same
    // holds for LIMIT below.
    if (paramName.equalsIgnoreCase("Offset"))
      return select.offset;
    if (paramName.equalsIgnoreCase("Limit"))
      return select.limit;
    return null;
  }
}
