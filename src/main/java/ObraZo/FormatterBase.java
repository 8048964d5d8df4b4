/*
 * Gives formatters a format entry point that forwards the target and parameters unchanged to
 * buildLink.
 */
package ObraZo;

/**
 * <p>Title: FormatterBase</p>
 * <p>Description: Base of the formatters that build their value from the rule's arguments; the
 * formatted value is handed to buildLink.</p>
 */
public abstract class FormatterBase {

	/**
	 * Subclasses receive format's target as connectorName.
	 */
	public abstract String buildLink(String connectorName, String[] args) throws ProcedureException;

	public String format(String target, String[] parameters) throws ProcedureException {
		return buildLink(target, parameters);
	}
}
