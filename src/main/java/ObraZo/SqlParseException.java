/*
 * Carries a numeric code and text for SQL parse failures.
 */
package ObraZo;

/**
 * A coded SQL syntax error.
 */
public class SqlParseException extends ErrorMessages
{
	public SqlParseException(int code, String message)
	{
		super(code, message);
	}
}
