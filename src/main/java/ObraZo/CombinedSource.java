/*
 * Presents two byte sources as one; available sums both, counting a null second as zero.
 */
package ObraZo;

/**
 * Reads the bytes of a first source, then those of a second one (which may be null).
 */
class CombinedSource extends ByteSource
{
    private ByteSource first;
    private ByteSource second;

    public CombinedSource(ByteSource first, ByteSource second)
    {
        this.first = first;
        this.second = second;
    }

    @Override
    public int available()
    {
        return first.available() + (second == null ? 0 : second.available());
    }

    @Override
    public int read(byte[] buf, int offset, int length)
    {
        int count = first.read(buf, offset, length);
        // A short read from the first fills the rest from the second: asking for 10 when the first
        // gives 4 asks the second for 6 at offset plus 4.
        if (count < length && second != null)
            count += second.read(buf, offset + count, length - count);
        return count;
    }
}
