package ObraZo;

import java.nio.charset.StandardCharsets;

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

  /**
   * The UTF-8 text of count bytes from offset.
   */
  public static String bytesToString(byte[] data, int offset, int count)
  {
    return new String(data, offset, count, StandardCharsets.UTF_8);
  }

  /**
   * The UTF-8 bytes of a text.
   */
  public static byte[] toBytes(String text)
  {
    return text.getBytes(StandardCharsets.UTF_8);
  }

  /**
   * The big-endian number in count bytes from offset.
   */
  public static int toInt(byte[] data, int offset, int count)
  {
    int value = 0;
    for (int i = offset; i < offset + count; i++)
      value = (value << 8) | (data[i] & 0xff);
    return value;
  }

  /**
   * Whether two texts are equal, ignoring case; two nulls are equal.
   */
  public static boolean textEquals(String a, String b)
  {
    return a == null ? b == null : a.equalsIgnoreCase(b);
  }
}
