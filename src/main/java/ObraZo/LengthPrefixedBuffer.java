/*
 * PacketBuffer that reserves a four-int header at the start and writes short byte strings with a
 * one-byte length prefix.
 */
package ObraZo;

class LengthPrefixedBuffer extends PacketBuffer {

    public LengthPrefixedBuffer()
    {
        // Writes four zero ints as the header placeholder.
        writeInt(0);
        writeInt(0);
        writeInt(0);
        writeInt(0);
    }

    public LengthPrefixedBuffer(byte bb[])
    {
        super(bb);
        // Reads past the four header ints so later reads start at the body.
        readInt();
        readInt();
        readInt();
        readInt();
    }

    @Override
    public int getCapacityLeft()
    {
        // Capacity left is the length minus the 16 header bytes.
        return length - 16;
    }

    public boolean hasRemaining()
    {
        return position < length;
    }

    @Override
    public void writeBytes(byte inB[])
    {
        // The length prefix keeps only its low eight bits, so a 300-byte array is written with
        // prefix 44. readBytes reads the prefix back as an unsigned value from 0 to 255.
        writeByte(inB.length & 0xff);
        write(inB, 0, inB.length);
    }

    @Override
    public byte[] readBytes()
    {
        return readRaw(readByte() & 0xff);
    }

    public void writeTagged(int tag, byte b[])
    {
        // Tagged form: a word for the tag, a word for the length, then the bytes.
        writeWord(tag);
        writeWord(b.length);
        write(b, 0, b.length);
    }

    public void skip(int len)
    {
        ensureCapacity(len);
        position += len;
    }
}
