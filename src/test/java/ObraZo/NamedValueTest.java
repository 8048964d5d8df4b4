/*
 * Checks the copying and cloning rules of the small named-value holders.
 */
package ObraZo;

import static org.junit.Assert.*;
import org.junit.Test;

public class NamedValueTest
{
    @Test
    public void byteRecordCopiesDataInAndClones() throws Exception
    {
        ByteRecord r = new ByteRecord("n");
        assertEquals("n", r.getName());
        assertEquals("", r.getValue());
        // A new ByteRecord has an empty value and the string type.
        assertEquals(NamedValue.TYPE_STRING, r.type);
        r.setValue("v");
        byte[] data = {1, 2};
        r.setData(data);
        // setData copies the array, so a later change to the caller's array does not reach the
        // record. getData returns the same stored array each time, and clone shares that array.
        data[0] = 9;
        assertEquals(1, r.getData()[0]);
        assertSame(r.getData(), r.getData());
        ByteRecord c = (ByteRecord)r.clone();
        assertEquals("v", c.getValue());
        assertSame(r.getData(), c.getData());
    }

    @Test
    public void nameValuePairValues()
    {
        NameValuePair p = new NameValuePair("k", "v");
        assertFalse(p.containsValue("A"));
        p.addValue("a");
        // containsValue ignores case and returns false for null, and a clone starts with no
        // values.
        assertTrue(p.containsValue("A"));
        assertFalse(p.containsValue(null));
        assertFalse(((NameValuePair)p.clone()).containsValue("a"));
        ObjectPair o = new ObjectPair("x", "y");
        assertEquals("y", o.to);
    }
}
