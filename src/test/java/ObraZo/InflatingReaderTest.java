/*
 * Checks that InflatingReader decodes a raw deflate stream fed to it in pieces, and that it
 * reports corrupt input with an error code.
 */
package ObraZo;

import static org.junit.Assert.*;
import java.io.ByteArrayOutputStream;
import java.util.zip.Deflater;
import org.junit.Test;

public class InflatingReaderTest
{
    @Test
    public void inflatesAStreamGivenInPieces()
    {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 3000; i++) text.append(i % 7 == 0 ? "word " : "x" + i);
        byte[] plain = text.toString().getBytes();
        // nowrap set to true gives a raw stream with no zlib header. The text repeats enough to
        // fit into a buffer of its own length, so one deflate call holds the whole stream.
        Deflater d = new Deflater(9, true);
        d.setInput(plain);
        d.finish();
        byte[] packed = new byte[plain.length];
        int len = d.deflate(packed);

        InflatingReader r = new InflatingReader();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1000];
        int n = 0;
        // Each 500-byte piece is written, and then output is drained until read returns no more,
        // so input split in the middle of a block must still decode.
        for (int at = 0; at < len; at += 500)
        {
            r.write(packed, at, Math.min(500, len - at));
            while ((n = r.read(buf, 0, buf.length)) > 0) out.write(buf, 0, n);
        }
        // After the last piece the final read returns -1, which marks the end of the stream rather
        // than a need for more input.
        assertEquals(-1, n);
        assertArrayEquals(plain, out.toByteArray());
    }

    @Test
    public void corruptDataFailsWith104()
    {
        InflatingReader r = new InflatingReader();
        // These bytes are not a valid deflate block, so the first read fails with code 104.
        r.write(new byte[] { (byte)0xff, (byte)0xff, 1, 2 }, 0, 4);
        try { r.read(new byte[10], 0, 10); fail(); }
        catch (ErrorMessages e) { assertEquals(104, e.getCode()); }
    }
}
