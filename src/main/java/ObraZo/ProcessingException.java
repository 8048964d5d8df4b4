/*
 * A coded error whose constructors hand the code, message and cause straight to ErrorMessages; the
 * wrapping form reuses the cause's own code when the cause is an ErrorMessages, so rewrapping
 * keeps the code, and uses 0 for any other cause.
 */
package ObraZo;

/**
 * A coded processing error; the name the stream, stack and buffer classes throw.
 */
public class ProcessingException extends ErrorMessages
{
	public ProcessingException(int code, String message)
	{
		super(code, message);
	}

	public ProcessingException(Throwable cause, int code, String message)
	{
		super(cause, code, message);
	}

	/**
	 * Wraps a cause, keeping its code when it has one (0 otherwise) and its text.
	 */
	public ProcessingException(Throwable cause)
	{
		super(cause, cause instanceof ErrorMessages ? ((ErrorMessages)cause).getCode() : 0, messageOf(cause));
	}
}
