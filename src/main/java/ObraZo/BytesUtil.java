package ObraZo;

/**
 * Byte array helpers.
 */
public class BytesUtil
{
  /**
   * A copy of the array; null stays null.
   */
  public static byte[] copy(byte[] data)
  {
    return data == null ? null : (byte[]) data.clone();
  }
}
