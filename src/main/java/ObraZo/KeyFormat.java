/*
 * Tells PEM key text from XML or any other form by its first non-blank characters; null is never
 * PEM.
 */
package ObraZo;

/**
 * Tells the text forms of keys apart.
 */
public class KeyFormat
{
    /**
     * True for PEM text (it opens with a "-----BEGIN" line), false for XML and anything else.
     */
    public static boolean isPem(String value)
    {
        return value != null && value.trim().startsWith("-----BEGIN");
    }
}
