/*
 * Error type carrying a cause, numeric code and message through ErrorMessages.
 */
package ObraZo;

/**
 * A coded error of the crypto provider and its engines.
 */
public class CryptoProviderException extends ErrorMessages {

	public CryptoProviderException(Throwable cause, int code, String message) {
		super(cause, code, message);
	}
}
