/*
 * Passes a numeric code, a message and an optional cause to ErrorMessages.
 */
package ObraZo;

/**
 * A coded error of the stream decoders.
 */
public class StreamException extends ErrorMessages
{
	public StreamException(int code, String message)
	{
		super(code, message);
	}

	public StreamException(Throwable cause, int code, String message)
	{
		super(cause, code, message);
	}
}
