/*
 * A resolver receives the application name, schema name and XML on registration, and afterwards
 * maps class names to classes.
 */
package ObraZo;

/**
 * Turns a class name into a resolved class.
 */
public interface ResolverInterface
{
	void onRegister(String appname, String schemaName, String xml) throws ProcedureException;

	ResolvedClass resolveClass(String name, int wsType) throws ProcedureException;
}
