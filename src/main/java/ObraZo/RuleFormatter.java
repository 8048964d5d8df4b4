package ObraZo;

/**
 * <p>Title: RuleFormatter</p>
 * <p>Description: A rule that describes itself to the rule listing.</p>
 */
public interface RuleFormatter {

	/**
	 * Returns the rsb:info description of the rule.
	 */
	public String getInfo();
}
