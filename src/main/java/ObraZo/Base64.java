/*
 * Thin wrappers over BytesUtil, fixing the line length at 76 for base64 output.
 */
package ObraZo;

/**
 * Base64 encoding, and the text-to-bytes conversion that goes with it.
 */
class Base64
{
    /**
     * The UTF-8 bytes of a text.
     */
    public static byte[] toBytes(String text)
    {
        return BytesUtil.toBytes(text);
    }

    /**
     * Encodes length bytes from offset; with lineBreaks, in lines of 76 characters joined by CRLF.
     */
    public static byte[] encode(byte[] data, int offset, int length, boolean lineBreaks)
    {
        return BytesUtil.encodeBase64(data, offset, length, lineBreaks, 76);
    }

    /**
     * A copy of count bytes from offset.
     */
    public static byte[] copyRange(byte[] data, int offset, int count)
    {
        // If offset + count runs past the end, copyOfRange pads the copy with zero bytes; a
        // negative count throws.
        return java.util.Arrays.copyOfRange(data, offset, offset + count);
    }

    public static byte[] encode(byte[] data, boolean lineBreaks)
    {
        // Convenience form over the whole array, so data must not be null.
        return encode(data, 0, data.length, lineBreaks);
    }

    /**
     * The text of base64 bytes.
     */
    public static String toText(byte[] encoded)
    {
        return BytesUtil.bytesToString(encoded, 0, encoded.length);
    }
}
