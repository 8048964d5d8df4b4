/*
 * Only passes a numeric code and message to ErrorMessages.
 */
package ObraZo;

/**
 * A coded error of the encoding and archive classes.
 */
public class AsnException extends ErrorMessages
{
	public AsnException(int code, String message)
	{
		super(code, message);
	}
}
