/*
 * Carries an integer code beside the RuntimeException message, and subclasses such as
 * HashException pass both through. getDetails, describe and getMessage(Throwable) all delegate to
 * messageOf, so every caller gets the same fallback to the class name.
 */
package ObraZo;

/**
 * The coded, unchecked exception of the engine: an error code and a message. The other coded
 * exceptions extend it, and messageOf is the one helper that turns any exception into text.
 */
public class ErrorMessages extends RuntimeException
{
	private final int code;

	public ErrorMessages(int code, String message)
	{
		super(message);
		this.code = code;
	}

	public ErrorMessages(Throwable cause, int code, String message)
	{
		super(message, cause);
		this.code = code;
	}

	/**
	 * Wraps another exception: code -1 and the other's text.
	 */
	public ErrorMessages(Throwable cause)
	{
		// A wrapped exception with no message still gives text: a bare NullPointerException yields
		// java.lang.NullPointerException.
		this(cause, -1, messageOf(cause));
	}

	public int getCode()
	{
		return code;
	}

	/**
	 * The text of an exception: its message, or its class name when it has none.
	 */
	public static String messageOf(Throwable e)
	{
		if (e == null)
			return "";
		String message = e.getMessage();
		return (message == null || message.length() == 0) ? e.getClass().getName() : message;
	}

	public static String getDetails(Throwable e)
	{
		return messageOf(e);
	}

	public static String describe(Throwable e)
	{
		return messageOf(e);
	}

	public static String getMessage(Throwable e)
	{
		return messageOf(e);
	}
}
