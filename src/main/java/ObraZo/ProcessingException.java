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
}
