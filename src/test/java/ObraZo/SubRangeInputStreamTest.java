/*
 * Checks that SubRangeInputStream over a 100-byte file, where byte i holds i, yields only the 20
 * bytes from offset 10 and keeps its own position apart from the shared RandomAccessFile.
 */
package ObraZo;

import static org.junit.Assert.*;
import java.io.*;
import org.junit.*;
import org.junit.rules.TemporaryFolder;

public class SubRangeInputStreamTest
{
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void readsOnlyItsRange() throws Exception
    {
        File f = tmp.newFile();
        byte[] all = new byte[100];
        for (int i = 0; i < 100; i++) all[i] = (byte)i;
        try (FileOutputStream o = new FileOutputStream(f)) { o.write(all); }
        RandomAccessFile raf = new RandomAccessFile(f, "r");
        SubRangeInputStream s = new SubRangeInputStream(raf, 10, 20);
        assertEquals(10, s.read());
        // Moving the shared file pointer must not matter: after the skip the next read still
        // starts at byte 16, and a 50-byte read gets only the 14 bytes left.
        raf.seek(90);
        assertEquals(5, s.skip(5));
        byte[] buf = new byte[50];
        assertEquals(14, s.read(buf, 0, 50));
        assertEquals(16, buf[0]);
        assertEquals(29, buf[13]);
        assertEquals(0, s.skip(3));
        assertEquals(-1, s.read());
        raf.close();
    }
}
