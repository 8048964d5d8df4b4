/*
 * Checks that user@host/path strings are parsed into parts with fallbacks, and checks an equality
 * that ignores case and path.
 */
package ObraZo;

import static org.junit.Assert.*;
import org.junit.Test;

public class HostUserSpecTest
{
    @Test
    public void parsesWithDefaultsAndComparesAddress()
    {
        HostUserSpec s = new HostUserSpec("bob@h1/a/b", "dh", "dp");
        assertEquals("bob", s.user);
        assertEquals("h1", s.host);
        assertEquals("a/b", s.path);
        assertEquals("bob@h1/a/b", s.fullAddress);
        // With no host or path the defaults fill both, and fullAddress is rebuilt as
        // user@host/path.
        HostUserSpec d = new HostUserSpec("bob", "dh", "dp");
        assertEquals("dh", d.host);
        assertEquals("bob@dh/dp", d.fullAddress);
        assertEquals("h1", new HostUserSpec("@h1").address);
        // Equality compares user and host without regard to case and ignores the path. hashCode
        // agrees, as the HashSet lookup shows, and a plain string compares the same way.
        assertTrue(s.equals(new HostUserSpec("BOB@H1/other")));
        assertTrue(new java.util.HashSet(java.util.Arrays.asList(s)).contains(new HostUserSpec("BOB@H1/other")));
        assertTrue(s.equals("Bob@h1"));
        assertFalse(s.equals(d));
    }
}
