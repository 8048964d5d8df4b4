/*
 * Passes a numeric code and a message to ErrorMessages.
 */
package ObraZo;

/**
 * A coded error of the key and value writers.
 */
public class ToolkitException extends ErrorMessages
{
  public ToolkitException(int code, String message)
  {
    super(code, message);
  }
}
