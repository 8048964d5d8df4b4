/*
 * Checks how FirewallSettings derives its authorization value and default port, and which setters
 * are locked once it is connected.
 */
package ObraZo;

import static org.junit.Assert.*;
import org.junit.Test;

public class FirewallSettingsTest
{
    @Test
    public void authorizationPortAndLocks()
    {
        FirewallSettings f = new FirewallSettings("fw", "pw", 0, 1, "bob");
        // With user and password set, the authorization is a fixed encoded string. Clearing both
        // leaves it empty.
        assertEquals("Ym9iOnB3", f.getAuthorization());
        // A zero port falls back to 80 for type 1 and to 1080 for type 2.
        assertEquals(80, f.getPort());
        assertEquals(1080, new FirewallSettings("fw", "", 0, 2, "").getPort());
        f.setUser("");
        f.setPassword("");
        assertEquals("", f.getAuthorization());
        // Once connected, setHost fails with code 211 and setAutoDetect fails with code 702.
        f.setConnected(true);
        try { f.setHost("x"); fail(); } catch (ErrorMessages e) { assertEquals(211, e.getCode()); }
        try { f.setAutoDetect(true); fail(); } catch (ErrorMessages e) { assertEquals(702, e.getCode()); }
    }
}
