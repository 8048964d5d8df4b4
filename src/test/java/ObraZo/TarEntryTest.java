/*
 * Tests TarEntry's mode handling, how it chooses a file size, and what openStream and clone give
 * back for stream and byte content.
 */
package ObraZo;

import static org.junit.Assert.*;
import java.io.*;
import org.junit.*;
import org.junit.rules.TemporaryFolder;

public class TarEntryTest
{
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void modes()
    {
        TarEntry e = new TarEntry();
        assertEquals("644", e.getModeString());
        e.setMode("750");
        // The mode is kept as eight bytes, the three digits behind a 0100 prefix and a closing
        // NUL, so 750 becomes 0100750\0.
        assertArrayEquals("0100750\0".getBytes(), e.getMode());
        // 648 holds a non-octal digit and 64 has only two digits; both must be rejected with code
        // 129.
        for (String bad : new String[] { "648", "64" })
        {
            try { e.setMode(bad); fail(bad); }
            catch (AsnException ex) { assertEquals(129, ex.getCode()); }
        }
    }

    @Test
    public void fileSizeRules() throws Exception
    {
        TarEntry e = new TarEntry();
        e.setFilePath(new File(tmp.getRoot(), "none").getPath());
        assertEquals(-1, e.getFileSize());
        File f = tmp.newFile();
        java.nio.file.Files.write(f.toPath(), new byte[5]);
        e.setFilePath(f.getPath());
        assertEquals(5, e.getFileSize());
        e.setSize(100);
        // An explicit file length wins over both setSize and the real file, so 3 is reported here
        // rather than 100 or 5.
        e.setFileLength(3);
        assertEquals(3, e.getFileSize());
    }

    @Test
    public void openStreamAndClone() throws Exception
    {
        TarEntry e = new TarEntry();
        InputStream s = new ByteArrayInputStream(new byte[] { 1 });
        e.setContentStream(s);
        assertSame(s, e.openStream());
        e.setContent(new byte[] { 42 });
        assertEquals(42, e.openStream().read());
        e.setLinkName("target");
        TarEntry c = (TarEntry)e.clone();
        assertEquals("target", c.getLinkName());
        // The clone must own a separate mode array but share the content stream object, while
        // openStream reads the bytes set by setContent.
        assertNotSame(e.getMode(), c.getMode());
        assertSame(s, c.getContentStream());
        assertEquals(42, c.openStream().read());
    }
}
