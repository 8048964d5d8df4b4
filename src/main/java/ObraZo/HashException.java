/*
 * Gives the digest errors their own ErrorMessages type, passing code and message through.
 */
package ObraZo;

/**
 * A coded error of the message digests.
 */
public class HashException extends ErrorMessages
{
	public HashException(int code, String message)
	{
		super(code, message);
	}
}
