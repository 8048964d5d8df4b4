/*
 * Holds the CRLF line break and the body-part terminator used in MIME output.
 */
package ObraZo;

/**
 * Separators of MIME messages.
 */
class MimeConstants
{
    public static final String LINE_BREAK = "\r\n";
    /** Ends a body part; the boundary line follows. */
    public static final String PART_END = "\r\n";
}
