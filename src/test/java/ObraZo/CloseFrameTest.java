package ObraZo;

import static org.junit.Assert.*;
import org.junit.Test;

public class CloseFrameTest
{
    @Test
    public void roundTripsCodeAndReason()
    {
        CloseFrame f = new CloseFrame();
        f.setCode(7);
        f.setReason("going away é");
        CloseFrame g = new CloseFrame();
        g.parse(f.toBytes());
        assertEquals(7, g.getCode());
        assertEquals("going away é", g.getReason());
        String s = g.toString();
        assertTrue(s, s.contains("Code: 7") && s.endsWith("Reason: going away é"));
        g.setReason("other");
        f.parse(g.toBytes());
        assertEquals("other", f.getReason());
        assertEquals(7, f.getCode());
    }

    @Test
    public void changingAParsedFrameKeepsTheOtherFields()
    {
        CloseFrame f = new CloseFrame();
        f.setCode(7);
        f.setReason("going away");
        CloseFrame g = new CloseFrame();
        g.parse(f.toBytes());
        g.setCode(9);
        assertEquals("going away", g.getReason());
        assertArrayEquals("\u001d\u0000\u0009going away".getBytes(), g.toBytes());
        g.parse(f.toBytes());
        g.setCode(0);
        assertEquals(0, g.toBytes()[2]);
    }
}
