/*
 * Builds a binary node tree by hand with DataOutputStream and reads it with
 * BinaryFileReader.readStream into a ParseContext. The format shown is a two-byte signature, then
 * for each node its qualified name, namespace and value, an attribute count with a name, namespace
 * and value for each attribute, and a child count followed by the children.
 */
package ObraZo;

import static org.junit.Assert.*;
import java.io.*;
import org.junit.Test;

public class BinaryFileReaderTest
{
    /**
     * Writes a string as a 4-byte big-endian byte count followed by its UTF-8 bytes; "välue" takes
     * 6 bytes because ä needs two.
     */
    private static void str(DataOutputStream o, String s) throws IOException
    {
        byte[] b = s.getBytes("UTF-8");
        o.writeInt(b.length);
        o.write(b);
    }

    @Test
    public void readsTheNodeTree() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(bytes);
        // The signature bytes come first; the last test shows that 7, 3 is refused.
        o.write(new byte[] { 7, 2 });
        str(o, "c:root"); str(o, "urn:c"); str(o, "välue");
        // One attribute id with an empty namespace and the value 7, followed by a child count of
        // 1.
        o.writeInt(1); str(o, "id"); str(o, ""); str(o, "7");
        o.writeInt(1);
        str(o, "c:item"); str(o, "urn:c"); str(o, "x"); o.writeInt(0); o.writeInt(0);

        ParseContext x = new ParseContext();
        new BinaryFileReader().readStream(x, new ByteArrayInputStream(bytes.toByteArray()), true);
        ConfigNode root = x.root;
        assertEquals("root", root.name.localName);
        assertEquals("urn:c", root.name.namespaceUri);
        assertEquals("välue", root.value.toString());
        assertEquals("7", ((NodeAttribute)root.attributes.get(0)).value);
        ConfigNode item = (ConfigNode)root.children.get(0);
        // qualifiedName keeps the c: prefix, while localName (checked on the root) drops it.
        assertEquals("c:item", item.name.qualifiedName);
        assertEquals("x", item.value.toString());
        assertSame(root, item.parent);
        assertEquals(2, root.namespaces.size());
    }

    @Test
    public void truncatedFileFails() throws Exception
    {
        // the stream ends where the root's child count is due
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(bytes);
        o.write(new byte[] { 7, 2 });
        // The root has no attributes, and then the bytes end where its child count would come, so
        // reading must throw ProcessingException.
        str(o, "root"); str(o, ""); str(o, "v"); o.writeInt(0);
        try { new BinaryFileReader().readStream(new ParseContext(), new ByteArrayInputStream(bytes.toByteArray()), true); fail(); }
        catch (ProcessingException e) { }
    }

    @Test
    public void badSignatureFailsWith204()
    {
        // A wrong signature is refused with code 204 before any node is read.
        try { new BinaryFileReader().readStream(new ParseContext(), new ByteArrayInputStream(new byte[] { 7, 3 }), true); fail(); }
        catch (ProcessingException e) { assertEquals(204, e.getCode()); }
    }
}
