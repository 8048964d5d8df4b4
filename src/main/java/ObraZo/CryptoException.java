/*
 * Error type carrying a numeric code and message through ErrorMessages.
 */
package ObraZo;

/**
 * A coded error of the symmetric ciphers: a bad key, IV, mode, padding or cipher text.
 */
public class CryptoException extends ErrorMessages
{
	public CryptoException(int code, String message)
	{
		super(code, message);
	}
}
