/*
 * Keeps script variables by name in a synchronized table.
 */
package ObraZo;

import java.util.Hashtable;

/**
 * The variables of the script language, registered as the "language.service" service. "_query"
 * holds the current query's values, such as its table.
 */
public class LanguageService {

	/**
	 * Hashtable takes no null names or values, so setting a null variable throws.
	 */
	private Hashtable<String, ResultRow> variables = new Hashtable<String, ResultRow>();

	public ResultRow getVariable(String name) {
		return variables.get(name);
	}

	public void setVariable(String name, ResultRow value) {
		variables.put(name, value);
	}
}
