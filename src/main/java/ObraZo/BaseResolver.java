/*
 * Loads the named class through Class.forName and wraps it in a ResolvedClass; registration events
 * are accepted and ignored.
 */
package ObraZo;

/**
 * The default resolver: the class of that full name on the class path.
 */
public class BaseResolver implements ResolverInterface
{
	public void onRegister(String appname, String schemaName, String xml) throws ProcedureException {}

	public ResolvedClass resolveClass(String name, int wsType) throws ProcedureException
	{
		ResolvedClass resolved = new ResolvedClass();
		try {
			// wsType plays no part; a missing class becomes the rsb:resolve ProcedureException
			// naming it.
			resolved.cls = Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new ProcedureException("rsb:resolve", "Unable to resolve the class \"" + name + "\".");
		}
		return resolved;
	}
}
