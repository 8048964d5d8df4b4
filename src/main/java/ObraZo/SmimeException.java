/*
 * Carries either a numeric code with text or a wrapped cause for S/MIME failures.
 */
package ObraZo;

/**
 * A coded error of the message, frame and file-series classes.
 */
public class SmimeException extends ErrorMessages
{
	public SmimeException(int code, String message)
	{
		super(code, message);
	}

	public SmimeException(Throwable cause)
	{
		super(cause);
	}
}
