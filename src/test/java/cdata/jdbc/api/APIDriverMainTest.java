/*
 * Runs APIDriverMain with single options and captures what it prints, then drives
 * api2015LicenseInstaller first with no server set and then against a local HTTP server that
 * answers 403. The node id checks tie the printed id to LicenseManager and show that LicenseInfo's
 * id is fixed for one input and differs for another.
 */
package cdata.jdbc.api;

import static org.junit.Assert.*;

import ObraZo.LicenseManager;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.net.InetSocketAddress;

import org.junit.Test;

public class APIDriverMainTest {

    /**
     * Swaps System.out for a buffer and puts the old stream back in finally, so a failing main
     * still leaves output going to the console.
     */
    private static String run(String option) {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true));
        try {
            APIDriverMain.main(new String[] { option });
        } finally {
            System.setOut(out);
        }
        return buffer.toString();
    }

    @Test
    public void printsVersionAndNodeId() {
        assertTrue(run("--version").contains("Acme JDBC Driver for APIs 2015 (Build: 15.0.5815.0)"));
        String node = run("--nodeid").trim();
        // The id must be four dash-separated groups of four upper-case hex digits, like
        // 0A1B-2C3D-4E5F-6071, and equal LicenseManager's own id.
        assertTrue(node, node.matches("[0-9A-F]{4}(-[0-9A-F]{4}){3}") && node.equals(LicenseManager.LIC_GETNODEID()));
        assertEquals(ObraZo.LicenseInfo.LIC_GETNODEID("i-0abc"), ObraZo.LicenseInfo.LIC_GETNODEID("i-0abc"));
        assertFalse(ObraZo.LicenseInfo.LIC_GETNODEID("i-0abc").equals(ObraZo.LicenseInfo.LIC_GETNODEID("i-0abd")));
    }

    @Test
    public void installerSendsAnswersAndReportsTheRefusal() throws Exception {
        System.clearProperty(LicenseManager.SERVER_PROPERTY);
        api2015LicenseInstaller installer = new api2015LicenseInstaller();
        installer.setResponseReader(new StringReader("Ann\nann@example.com\nSN-1\n"));
        try {
            installer.install();
            fail();
        } catch (Exception e) {
            assertTrue(e.getMessage().contains("no license server is set"));
        }

        final String[] form = new String[1];
        // Port 0 lets the system pick a free port; the handler keeps the posted form for the
        // checks below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            form[0] = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
            byte[] body = "refused".getBytes("UTF-8");
            exchange.sendResponseHeaders(403, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            System.setProperty(LicenseManager.SERVER_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
            // A new reader gives the second run all three answers, one a line: name, email and
            // serial.
            installer.setResponseReader(new StringReader("Ann\nann@example.com\nSN-1\n"));
            installer.install();
            fail();
        } catch (Exception e) {
            assertTrue(e.getMessage(), e.getMessage().endsWith("answered 403 refused"));
            assertTrue(form[0], form[0].contains("product=12&nodeid=" + LicenseManager.LIC_GETNODEID()));
            assertTrue(form[0], form[0].contains("serial=SN-1"));
        } finally {
            // These run even when an assertion fails, so later tests start with no server property
            // and no open port.
            System.clearProperty(LicenseManager.SERVER_PROPERTY);
            server.stop(0);
        }
    }
}
