/*
 * Encoded bytes build up in input, and decoded bytes are drained from output. read calls
 * fillBuffer only when output is empty, and once fillBuffer reports the end it is never called
 * again.
 */
package ObraZo;

/**
 * The base of the incremental decoders: callers write encoded bytes, and read what decoded so
 * far. A subclass decodes from input into output in fillBuffer, which returns true when the
 * stream has ended.
 */
abstract class StreamDecoder
{
    protected int state = 0;
    protected ByteSource input = new ByteSource();
    protected ByteSource output = new ByteSource(8192);
    private boolean done = false;

    protected abstract boolean fillBuffer();

    public abstract void finish();

    public void write(byte[] buf, int offset, int length)
    {
        input.write(buf, offset, length);
    }

    /**
     * Returns up to length decoded bytes: 0 when more input is needed, -1 at the end.
     */
    public int read(byte[] buf, int offset, int length)
    {
        if (output.available() == 0 && ! done)
            done = fillBuffer();
        // An empty output after fillBuffer means the caller must write more input (0), unless the
        // stream has ended (-1).
        if (output.available() == 0)
            return done ? -1 : 0;
        return output.read(buf, offset, length);
    }
}
