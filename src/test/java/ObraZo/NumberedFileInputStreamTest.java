package ObraZo;

import static org.junit.Assert.*;
import java.io.*;
import java.nio.file.Files;
import org.junit.*;
import org.junit.rules.TemporaryFolder;

public class NumberedFileInputStreamTest
{
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void readsTheSeriesBackToBack() throws Exception
    {
        String[] parts = { "ab", "cd", "e" };
        for (int i = 0; i < 3; i++)
            Files.write(new File(tmp.getRoot(), "part0" + i + ".bin").toPath(), parts[i].getBytes());
        NumberedFileInputStream s = new NumberedFileInputStream(tmp.getRoot() + "/part??.bin");
        byte[] buf = new byte[10];
        assertEquals(5, s.read(buf));
        assertEquals("abcde", new String(buf, 0, 5));
        assertEquals(-1, s.read());
        assertEquals(3, s.getFileIndex());
        s.close();
    }

    @Test
    public void missingFirstFileFailsWith4()
    {
        try { new NumberedFileInputStream(tmp.getRoot() + "/none.bin"); fail(); }
        catch (SmimeException e) { assertEquals(4, e.getCode()); }
        try { new NumberedFileInputStream(tmp.getRoot() + "/none??.bin"); fail(); }
        catch (SmimeException e) { assertEquals(4, e.getCode()); }
    }
}
