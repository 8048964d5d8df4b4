/*
 * Buffers bytes in one growable array, holding those from the read index start up to the write
 * index end.
 */
package ObraZo;

/**
 * A queue of bytes: written at the end, read from the front. A capacity, when given, is the
 * room remaining() counts down from.
 */
class ByteSource
{
    private byte[] data = new byte[256];
    private int start = 0;
    private int end = 0;
    private int capacity = Integer.MAX_VALUE;

    public ByteSource()
    {
    }

    public ByteSource(int capacity)
    {
        this.capacity = capacity;
    }

    public int available()
    {
        return end - start;
    }

    /**
     * capacity only feeds this count; put and write grow the buffer regardless of it.
     */
    public int remaining()
    {
        return capacity - available();
    }

    public void put(int b)
    {
        makeRoom(1);
        data[end++] = (byte)b;
    }

    public void write(byte[] buf, int offset, int length)
    {
        makeRoom(length);
        System.arraycopy(buf, offset, data, end, length);
        end += length;
    }

    /**
     * Reads up to length bytes and returns how many were read, 0 when none are held.
     */
    public int read(byte[] buf, int offset, int length)
    {
        // With nothing held, count is 0 and the copy moves nothing.
        int count = Math.min(length, available());
        System.arraycopy(data, start, buf, offset, count);
        start += count;
        return count;
    }

    private void makeRoom(int length)
    {
        // A write that would pass the array end copies the held bytes to the front of a new array
        // of at least double size; with 256 slots, start 200 and end 256, one put copies 56 bytes
        // into 512 slots and sets end to 56.
        if (end + length <= data.length)
            return;
        byte[] bigger = new byte[Math.max(data.length * 2, available() + length)];
        System.arraycopy(data, start, bigger, 0, available());
        end = available();
        start = 0;
        data = bigger;
    }
}
