package ObraZo;

import static org.junit.Assert.*;
import java.io.*;
import java.nio.file.Files;
import org.junit.*;
import org.junit.rules.TemporaryFolder;

public class RollingFileOutputStreamTest
{
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void spreadsBytesOverNumberedFiles() throws Exception
    {
        RollingFileOutputStream o = new RollingFileOutputStream(tmp.getRoot() + "/out??.txt", 4, false);
        o.write("abcdef".getBytes());
        o.write('g');
        o.write("hij".getBytes());
        o.close();
        String[] want = { "abcd", "efgh", "ij" };
        for (int i = 0; i < 3; i++)
            assertEquals(want[i], new String(Files.readAllBytes(new File(tmp.getRoot(), "out0" + i + ".txt").toPath())));
    }

    @Test
    public void withoutPlaceholderOneFileHoldsAll() throws Exception
    {
        File f = new File(tmp.getRoot(), "one.txt");
        RollingFileOutputStream o = new RollingFileOutputStream(f.getPath(), 4, false);
        o.write("abcdefghij".getBytes());
        o.close();
        assertEquals("abcdefghij", new String(Files.readAllBytes(f.toPath())));
    }

    @Test
    public void existingFileWithoutOverwriteFailsWith8() throws Exception
    {
        File f = tmp.newFile("x.txt");
        try { new RollingFileOutputStream(f.getPath(), 0, false); fail(); }
        catch (ProcessingException e) { assertEquals(8, e.getCode()); }
    }
}
