package ObraZo;

/**
 * <p>Title: ValueFormatter</p>
 * <p>Description: A formatter applied to a value, as in {@code [rss:attr | name(parameters)]}.</p>
 */
public interface ValueFormatter {

	/**
	 * Returns the formatted value of target, using the rule's parameters.
	 */
	public String format(String target, String[] parameters) throws ProcedureException;
}
