/*
 * Static helpers for the crypto and certificate code: UTF-8 conversion, big-endian integer
 * packing, hex, base64 and PEM encoding, and a small dispatch of byte transforms. toPem chains the
 * base64 helpers: encodeBase64 wraps the DER into CRLF lines, formatLines turns them into text,
 * and the armour lines go around it; decode reverses this.
 */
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
    return data == null ? null : data.clone();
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
    // Each byte shifts in at the bottom, so {1, 2} gives 258; with more than four bytes only the
    // last four survive.
    for (int i = offset; i < offset + count; i++)
      value = (value << 8) | (data[i] & 0xff);
    return value;
  }

  /**
   * The big-endian bytes of value in count bytes.
   */
  public static byte[] intToBytes(int value, int count)
  {
    byte[] b = new byte[count];
    // Fills from the last byte backward, so intToBytes(258, 2) gives {1, 2}; bits beyond count
    // bytes are dropped.
    for (int i = count - 1; i >= 0; i--, value >>>= 8)
      b[i] = (byte) value;
    return b;
  }

  public static boolean isEmpty(String s)
  {
    return StringUtils.isEmpty(s);
  }

  public static boolean equalsIgnoreCase(String a, String b)
  {
    return textEquals(a, b);
  }

  /**
   * The parts of value between the separators.
   */
  public static String[] split(String value, String separator)
  {
    // The separator is quoted, so it matches literally and not as a regex; String.split drops
    // trailing empty parts.
    return value.split(java.util.regex.Pattern.quote(separator));
  }

  /**
   * The value in upper-case hex, at least digits long.
   */
  public static String toHex(int value, int digits)
  {
    // toHex(255, 4) gives "00FF"; a negative int prints as its eight-digit two's-complement form.
    return String.format("%0" + digits + "X", value);
  }

  /**
   * The base64 text of count bytes from offset; lines of lineLength characters ended by CRLF when
   * wrap is set.
   */
  public static byte[] encodeBase64(byte[] data, int offset, int count, boolean wrap, int lineLength)
  {
    // The MIME encoder breaks lines every lineLength characters, rounded down to a multiple of
    // four, and adds no line break after the last line.
    java.util.Base64.Encoder encoder = wrap ? java.util.Base64.getMimeEncoder(lineLength, new byte[] {13, 10}) : java.util.Base64.getEncoder();
    return encoder.encode(java.util.Arrays.copyOfRange(data, offset, offset + count));
  }

  /**
   * The text of encoded lines.
   */
  public static String formatLines(byte[] lines)
  {
    return bytesToString(lines, 0, lines.length);
  }

  /**
   * The bytes that base64 or PEM text stands for; the armour lines are dropped.
   */
  public static byte[] decode(String text)
  {
    // The armour lines go first; the MIME decoder then skips line breaks and any other characters
    // outside the base64 alphabet.
    return java.util.Base64.getMimeDecoder().decode(text.replaceAll("-----[^-]*-----", ""));
  }

  /**
   * PEM text of DER bytes under the label.
   */
  public static byte[] toPem(byte[] der, String label)
  {
    return toBytes("-----BEGIN " + label + "-----\r\n" + formatLines(encodeBase64(der, 0, der.length, true, 64))
      + "\r\n-----END " + label + "-----\r\n");
  }

  /**
   * Transform 6 gives the MD5 digest of data, transform 8 the lower-case hex text of data.
   */
  public static byte[] transform(int kind, byte[] data)
  {
    // Kind 8 turns each byte into two lower-case hex digits, so {0x0A, 0xFF} gives the bytes of
    // "0aff"; any kind other than 6 or 8 raises error 202.
    if (kind == 8)
    {
      StringBuilder hex = new StringBuilder();
      for (int i = 0; i < data.length; i++)
        hex.append(String.format("%02x", data[i] & 0xff));
      return toBytes(hex.toString());
    }
    if (kind == 6)
      return DigestUtil.hash("MD5", data);
    throw new ErrorMessages(202, "Unknown transform " + kind + ".");
  }

  /**
   * Whether two texts are equal, ignoring case; two nulls are equal.
   */
  public static boolean textEquals(String a, String b)
  {
    return a == null ? b == null : a.equalsIgnoreCase(b);
  }
}
