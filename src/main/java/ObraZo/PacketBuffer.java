/*
 * Reads and writes big-endian values at one shared position. The no-argument form starts empty for
 * writing, and the array form wraps received bytes for reading.
 */
package ObraZo;

/**
 * A packet being written or read: big-endian ints and words, single bytes and raw runs, at one
 * position. length is the count of bytes the packet holds.
 */
class PacketBuffer {

    protected byte[] data;
    protected int length = 0;
    protected int position = 0;

    public PacketBuffer()
    {
        data = new byte[64];
    }

    public PacketBuffer(byte bb[])
    {
        data = bb;
        length = bb.length;
    }

    public int getCapacityLeft()
    {
        return length;
    }

    /**
     * Grows the array so that len more bytes fit at position.
     */
    public void ensureCapacity(int len)
    {
        if (position + len > data.length)
        {
            // The array grows to double its size or to the exact need, whichever is larger: at
            // position 60, writing 100 more bytes into 64 gives 160.
            byte[] bigger = new byte[Math.max(data.length * 2, position + len)];
            System.arraycopy(data, 0, bigger, 0, length);
            data = bigger;
        }
    }

    public void write(byte b[], int off, int len)
    {
        ensureCapacity(len);
        System.arraycopy(b, off, data, position, len);
        position += len;
        // Overwriting bytes before length leaves it unchanged; only writes that go past it extend
        // it.
        if (position > length)
            length = position;
    }

    public void writeByte(int b)
    {
        write(new byte[] { (byte)b }, 0, 1);
    }

    public void writeWord(int w)
    {
        // 0x1234 goes out as 12 34, and only the low 16 bits count.
        write(new byte[] { (byte)(w >> 8), (byte)w }, 0, 2);
    }

    public void writeInt(int i)
    {
        write(new byte[] { (byte)(i >> 24), (byte)(i >> 16), (byte)(i >> 8), (byte)i }, 0, 4);
    }

    /**
     * An int length, then the bytes.
     */
    public void writeBytes(byte b[])
    {
        // A 3-byte array goes out as 00 00 00 03 followed by its bytes, and readBytes reads it
        // back the same way.
        writeInt(b.length);
        write(b, 0, b.length);
    }

    public byte[] readRaw(int len)
    {
        byte[] b = new byte[len];
        System.arraycopy(data, position, b, 0, len);
        position += len;
        return b;
    }

    public int readByte()
    {
        // The byte is returned sign-extended, so 0xFF reads as -1.
        return data[position++];
    }

    public int readInt()
    {
        position += 4;
        // The position moves first, so the four bytes read start at position - 4.
        return BytesUtil.toInt(data, position - 4, 4);
    }

    public byte[] readBytes()
    {
        return readRaw(readInt());
    }

    public byte[] getBytes()
    {
        // This returns a copy of the first length bytes, without the spare capacity.
        byte[] b = new byte[length];
        System.arraycopy(data, 0, b, 0, length);
        return b;
    }
}
