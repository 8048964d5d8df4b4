/*
 * Covers the driver support pieces: connection-string parsing, the license checks that refuse to
 * run without an installed key, the cap on open connections, and command-line option parsing
 * together with the daemon's license gate. The connection test opens and closes many connections
 * against one shared count, so it always closes what it opened.
 */
package ObraZo;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.junit.Test;

public class DriverPartsTest {

    @Test
    public void parsesPairsWithQuotedValues() throws Exception {
        // Keys and unquoted values are trimmed. Single or double quotes keep ';' inside a value,
        // only the first '=' splits key from value, and the empty segments from ';;' add nothing,
        // which leaves three pairs.
        Hashtable pairs = ConnectionStringParser.parse(" Location = \"/tmp/a;b\";Profile='x;y' ;User=u=v;;");
        assertEquals("/tmp/a;b", pairs.get("Location"));
        assertEquals("x;y", pairs.get("Profile"));
        assertEquals("u=v", pairs.get("User"));
        assertEquals(3, pairs.size());
        try {
            // A segment with no '=' fails the whole parse, and the message names the offending key
            // in single quotes.
            ConnectionStringParser.parse("User=u;Verbosity;Timeout=5");
            fail();
        } catch (DriverException e) {
            assertTrue(e.getMessage().contains("'Verbosity'"));
        }
    }

    @Test
    public void refusesWithoutLicense() {
        assertEquals("", LicenseManager.GetMachineKey());
        try {
            // A null runtime key and a non-null key that matches nothing fail with different
            // messages, the second one mentioning RTK.
            LicenseManager.checkRuntimeKey(12, getClass(), null, new int[1]);
            fail();
        } catch (DriverException e) {
            assertTrue(e.getMessage().startsWith("No license is installed for product 12"));
        }
        try {
            LicenseManager.checkRuntimeKey(12, getClass(), "ANY-KEY", new int[1]);
            fail();
        } catch (DriverException e) {
            assertTrue(e.getMessage().contains("RTK"));
        }
    }

    @Test
    public void registryRefusesThe256thOpenConnection() throws Exception {
        List open = new ArrayList();
        try {
            // Connections are counted across instances, so 255 opens reach the limit. The next
            // open fails until a close frees a slot.
            for (int i = 0; i < 255; i++) {
                AdoConnection c = new AdoConnection("test");
                c.open();
                open.add(c);
            }
            AdoConnection last = new AdoConnection("test");
            try {
                last.open();
                fail();
            } catch (ProcedureException e) {
                assertTrue(e.getMessage().contains("no more than 255 connections"));
            }
            ((AdoConnection) open.remove(0)).close();
            last.open();
            open.add(last);
        } finally {
            for (int i = 0; i < open.size(); i++)
                ((AdoConnection) open.get(i)).close();
        }
    }

    @Test
    public void parsesOptionsAndDaemonNeedsLicense() throws Exception {
        // Both the double-dash and the single-dash forms are accepted, while a bare word is
        // rejected as an unknown option.
        CommandLineArgs args = CommandLineRunner.parse(new String[] { "--NodeId", "-version" });
        assertTrue(args.hasOption(CommandLineRunner.NODE_ID));
        assertTrue(args.hasOption(CommandLineRunner.VERSION));
        assertFalse(args.hasOption(CommandLineRunner.INSTALL_LICENSE));
        try {
            CommandLineRunner.parse(new String[] { "license" });
            fail();
        } catch (Exception e) {
            assertTrue(e.getMessage().contains("Unknown option 'license'"));
        }
        // With no license installed, checkLicense with an empty key and start both throw
        // DriverException.
        DaemonBase daemon = new DaemonBase();
        try {
            daemon.checkLicense("", "Product");
            fail();
        } catch (DriverException e) {
        }
        try {
            daemon.start("node");
            fail();
        } catch (DriverException e) {
            assertTrue(e.getMessage().contains("not licensed"));
        }
    }
}
