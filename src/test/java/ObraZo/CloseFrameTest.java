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
}
