/*
 * Checks that values written to a LengthPrefixedBuffer read back in the same order from its bytes.
 */
package ObraZo;

import static org.junit.Assert.*;
import org.junit.Test;

public class LengthPrefixedBufferTest
{
    @Test
    public void writesReadBackAfterThePlaceholders()
    {
        LengthPrefixedBuffer w = new LengthPrefixedBuffer();
        w.writeBytes(new byte[] { 1, 2, 3 });
        w.writeTagged(0x0102, new byte[] { 9 });
        // After the two writes the spare capacity is 9, and getBytes returns 25 bytes.
        assertEquals(9, w.getCapacityLeft());
        byte[] bytes = w.getBytes();
        assertEquals(25, bytes.length);

        LengthPrefixedBuffer r = new LengthPrefixedBuffer(bytes);
        assertArrayEquals(new byte[] { 1, 2, 3 }, r.readBytes());
        // The tagged entry reads back as one int before its single data byte, with the tag 0x0102
        // in the upper 16 bits and 1 in the lower 16 bits.
        assertEquals(0x01020001, r.readInt());
        assertTrue(r.hasRemaining());
        assertEquals(9, r.readByte());
        assertFalse(r.hasRemaining());
    }
}
