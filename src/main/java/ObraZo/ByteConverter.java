/*
 * Converts text to UTF-8 bytes and back through BytesUtil; toBytes and convert(String) make the
 * same call.
 */
package ObraZo;

/**
 * Converts between text and its UTF-8 bytes.
 */
public class ByteConverter
{
  public static byte[] convert(String s)
  {
    return BytesUtil.toBytes(s);
  }

  public static byte[] toBytes(String s)
  {
    return convert(s);
  }

  public static String convert(byte[] data)
  {
    return BytesUtil.bytesToString(data, 0, data.length);
  }
}
