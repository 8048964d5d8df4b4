/*
 * A coded error that passes its int code and message unchanged to ErrorMessages.
 */
package ObraZo;

/**
 * A coded error of the function registry.
 */
public class RegistryException extends ErrorMessages {
  public RegistryException(int code, String message) {
    super(code, message);
  }
}
