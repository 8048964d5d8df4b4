/*
 * Collects static helpers for the file procedures: URL decoding that passes null through,
 * byte-to-string conversion, and ISO 8601 timestamps with the local offset. messageOf, errorText
 * and errorMessage all delegate to ErrorMessages.messageOf. fail, failWith, raise and raiseFrom
 * all end in fail(Throwable, String), which always throws a ProcedureException coded ERROR_CODE.
 */
package ObraZo;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Helpers of the file operations: decoding, timestamps, and the errors they raise.
 */
public class IoUtils
{
	/** The code of the errors raised through fail and raise. */
	public static final String ERROR_CODE = "rsb:error";

	/**
	 * URL-decodes a value ("%20" and "+" become spaces); null stays null.
	 */
	public static String decode(String value, String encoding) throws UnsupportedEncodingException
	{
		return value == null ? null : URLDecoder.decode(value, encoding);
	}

	public static String urlDecode(String value, String encoding) throws UnsupportedEncodingException
	{
		return decode(value, encoding);
	}

	public static String bytesToString(byte[] data, String encoding) throws UnsupportedEncodingException
	{
		return new String(data, encoding);
	}

	/**
	 * The current local time, such as 2024-05-01T10:20:30+02:00.
	 */
	public static String timestamp()
	{
		return format(new Date());
	}

	static String format(Date date)
	{
		// A new SimpleDateFormat is made on each call, so no instance is shared between threads,
		// since SimpleDateFormat is not thread-safe. XXX writes Z for a zero offset.
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX").format(date);
	}

	public static String messageOf(Throwable e)
	{
		return ErrorMessages.messageOf(e);
	}

	public static String errorText(Throwable e)
	{
		return ErrorMessages.messageOf(e);
	}

	public static String errorMessage(Throwable e)
	{
		return ErrorMessages.messageOf(e);
	}

	/**
	 * Fails the running operation with the message.
	 */
	public static void fail(String message) throws ProcedureException
	{
		fail(null, message);
	}

	/**
	 * Fails the running operation with the message, keeping the error that caused it.
	 */
	public static void fail(Throwable cause, String message) throws ProcedureException
	{
		ProcedureException ex = new ProcedureException(ERROR_CODE, message);
		// The cause is attached only when one is given, because initCause may succeed at most
		// once.
		if (cause != null)
			ex.initCause(cause);
		throw ex;
	}

	public static void failWith(Throwable cause, String message) throws ProcedureException
	{
		fail(cause, message);
	}

	public static void raise(String message) throws ProcedureException
	{
		fail(null, message);
	}

	public static void raiseFrom(Throwable cause, String message) throws ProcedureException
	{
		fail(cause, message);
	}
}
