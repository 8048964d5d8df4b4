/*
 * Drives APIDriver through DriverManager and directly: URL prefixes and parsing, property info,
 * the refusal of statements for an RTK connection, the statement JdbcObjectFactory builds, and
 * AdoConnection's verbosity-filtered log file.
 */
package cdata.jdbc.api;

import static org.junit.Assert.*;

import ObraZo.AdoConnection;
import ObraZo.JdbcObjectFactory;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;

import org.junit.Test;

public class APIDriverTest {

    @Test
    public void connectsWithEachPrefixAndUrlValuesWin() throws Exception {
        Properties info = new Properties();
        info.setProperty("User", "info-user");
        info.setProperty("Proxy Server", "proxy.local");
        // The third prefix is upper case, so prefix matching must ignore case.
        String[] prefixes = { "jdbc:api:", "jdbc:cdata:api:", "JDBC:RSSBUS:API:" };
        for (int i = 0; i < prefixes.length; i++) {
            // The URL's User beats the one in info, and the quoted Location keeps its semicolon
            // inside the value instead of ending it there.
            Connection c = DriverManager.getConnection(prefixes[i] + "User=url-user;Location='/tmp/a;b'", info);
            assertTrue(c instanceof APIConnection);
            DatabaseMetaData meta = c.getMetaData();
            assertEquals("url-user", meta.getUserName());
            assertEquals("Acme JDBC Driver for APIs 2015", meta.getDatabaseProductName());
            assertEquals(15, meta.getDatabaseMajorVersion());
            assertFalse(meta.supportsTransactions());
            c.close();
            assertTrue(c.isClosed());
        }
        assertNull(new APIDriver().connect("jdbc:api://host", info));
        try {
            // A name with no value is an error whose message names it.
            DriverManager.getConnection("jdbc:api:Location=/tmp;Verbosity", info);
            fail();
        } catch (SQLException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("Verbosity"));
        }
    }

    @Test
    public void propertyInfoIsSortedAndUrlValuesWin() throws Exception {
        Properties info = new Properties();
        info.setProperty("timeout", "30");
        info.setProperty("verbosity", "2");
        // Names come back lower case and strictly ascending, the URL's verbosity of 4 overrides
        // the 2 from info, and authscheme gets NONE though neither source sets it.
        java.sql.DriverPropertyInfo[] props = new APIDriver().getPropertyInfo("jdbc:api:Verbosity=4;User=me", info);
        java.util.Map values = new java.util.HashMap();
        for (int i = 0; i < props.length; i++) {
            if (i > 0)
                assertTrue(props[i - 1].name.compareTo(props[i].name) < 0);
            values.put(props[i].name, props[i].value);
        }
        assertEquals("30", values.get("timeout"));
        assertEquals("4", values.get("verbosity"));
        assertEquals("me", values.get("user "));
        assertEquals("NONE", values.get("authscheme"));
    }

    @Test
    public void statementsAreRefusedWithoutLicense() throws Exception {
        Connection c = DriverManager.getConnection("jdbc:api:RTK=abc");
        // Reads the wrapped AdoConnection so the test can check that the refused prepare never
        // touched it.
        AdoConnection ado = (AdoConnection) getField(c, "internalConnection");
        try {
            c.prepareStatement("SELECT 1", ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            fail();
        } catch (SQLException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("RTK"));
        }
        // pristine still being true shows the refusal happens before anything reaches the internal
        // connection.
        assertTrue(ado.pristine);
        try {
            c.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            fail();
        } catch (SQLFeatureNotSupportedException e) {
        }
        // The RTK given in the URL does not show up in getRTK, which stays empty.
        assertEquals("", APIDriver.getRTK());
        c.close();
    }

    @Test
    public void statementBehindTheCheckIsBoundToItsConnection() throws Exception {
        Connection c = DriverManager.getConnection("jdbc:api:");
        // The factory builds the statement directly rather than through the connection; it must
        // still report c as its connection and its SQL from toString, while executeQuery is
        // unsupported.
        PreparedStatement ps = JdbcObjectFactory.createPreparedStatement("SELECT 1", c);
        assertSame(c, ps.getConnection());
        assertEquals("SELECT 1", ps.toString());
        try {
            ps.executeQuery();
            fail();
        } catch (SQLFeatureNotSupportedException e) {
        }
        ps.close();
        assertTrue(ps.isClosed());
        c.close();
    }

    @Test
    public void logWritesUpToVerbosity() throws Exception {
        // The log goes into a sub folder that does not exist yet, so writing the log must create
        // it.
        File log = new File(Files.createTempDirectory("log").toFile(), "sub/log.txt");
        AdoConnection ado = new AdoConnection("JDBC Driver");
        ado.setProperty("Logfile", log.getPath());
        ado.setProperty("VERBOSITY", "3");
        // With verbosity 3, a level-3 message is written and a level-4 one is not.
        ado.log("kept", 3);
        ado.log("dropped", 4);
        String text = new String(Files.readAllBytes(log.toPath()), "UTF-8");
        assertTrue(text.contains("kept"));
        assertFalse(text.contains("dropped"));
    }

    private static Object getField(Object o, String name) throws Exception {
        // getDeclaredField sees only fields declared on the class itself, so the lookup goes to
        // BaseConnection, not the connection's own class.
        java.lang.reflect.Field f = ObraZo.BaseConnection.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
