package ObraZo;

import java.nio.charset.StandardCharsets;

/**
 * Text helpers.
 */
public class TextConverter
{
  /**
   * The UTF-8 bytes of the text.
   */
  public static byte[] toBytes(String s)
  {
    return s.getBytes(StandardCharsets.UTF_8);
  }

  public static byte[] encode(String s)
  {
    return toBytes(s);
  }

  /**
   * The characters of s from begin up to, not including, end.
   */
  public static String substring(String s, int begin, int end)
  {
    return s.substring(begin, end);
  }
}
