/*
 * Wraps a sieve failure message in the shared ErrorMessages error type.
 */
package ObraZo;

/**
 * An error of the prime sieve; it carries a message only, so its code is 0.
 */
public class SieveException extends ErrorMessages
{
	public SieveException(String message)
	{
		super(0, message);
	}
}
