/*
 * A checked exception that carries a string code beside its message; ResultSerializer writes both,
 * escaped, into its error element.
 */
package ObraZo;

/**
 * The checked error an operation declares: the code names the operation or the failure, such as
 * "file:write", and the message says what went wrong.
 */
public class ProcedureException extends Exception
{
	private final String code;

	public ProcedureException(String code, String message)
	{
		super(message);
		this.code = code;
	}

	public String getCode()
	{
		return code;
	}
}
