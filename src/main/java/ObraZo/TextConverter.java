/*
 * Thin static wrappers that turn strings into UTF-8 bytes through BytesUtil and take substrings.
 */
package ObraZo;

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
    return BytesUtil.toBytes(s);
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
    // Throws StringIndexOutOfBoundsException when the bounds fall outside 0..length or begin
    // exceeds end.
    return s.substring(begin, end);
  }
}
