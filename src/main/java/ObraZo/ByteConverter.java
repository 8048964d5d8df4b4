package ObraZo;

import java.nio.charset.StandardCharsets;

/**
 * Converts between text and its UTF-8 bytes.
 */
public class ByteConverter
{
  public static byte[] convert(String s)
  {
    return s.getBytes(StandardCharsets.UTF_8);
  }

  public static byte[] toBytes(String s)
  {
    return convert(s);
  }

  public static String convert(byte[] data)
  {
    return new String(data, StandardCharsets.UTF_8);
  }
}
