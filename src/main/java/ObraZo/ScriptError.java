/*
 * A ProcedureException that also keeps, in a protected final field, the ScriptScope it was raised
 * in.
 */
package ObraZo;

/**
 * An error raised by a script statement, with the scope it was raised in.
 */
public class ScriptError extends ProcedureException
{
	protected final ScriptScope scope;

	public ScriptError(String code, String message, ScriptScope scope)
	{
		super(code, message);
		this.scope = scope;
	}
}
