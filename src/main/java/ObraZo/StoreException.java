/*
 * Carries a code and text for certificate store failures.
 */
package ObraZo;

/**
 * A coded error of the certificate stores.
 */
public class StoreException extends ErrorMessages
{
  public StoreException(int code, String message)
  {
    super(code, message);
  }
}
