package ObraZo;

/**
 * Base64 and byte range helpers.
 */
public class Base64
{
  /**
   * A copy of count bytes from offset.
   */
  public static byte[] copyRange(byte[] data, int offset, int count)
  {
    byte[] result = new byte[count];
    System.arraycopy(data, offset, result, 0, count);
    return result;
  }
}
