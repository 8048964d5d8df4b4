/*
 * Runs the licence gate for products and asks the licence server for a grant. checkRuntimeKey
 * falls through to checkMachineKey, which reads GetMachineKey and throws DriverException quoting
 * the node id from LicenseInfo. requestLicense posts the product, the node id and any extra fields
 * as a form to the server named by the api.licenseServer property. It then ends by throwing, with
 * either the server's answer or the reason the server could not be reached.
 */
package ObraZo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The licence check. Only the licence server can grant a licence, and this code holds no key to
 * take a grant with: every check refuses, and no machine key is ever held.
 */
public class LicenseManager {

    /** The system property holding the licence server's URL. */
    public static final String SERVER_PROPERTY = "api.licenseServer";

    public static String LIC_GETNODEID() {
        return LicenseInfo.LIC_GETNODEID();
    }

    /** The machine key of the licence granted to this machine: "" while none is granted. */
    public static String GetMachineKey() {
        return "";
    }

    /**
     * Checks the runtime key, or with none the machine's licence, for the product. Throws the
     * licence error when neither is granted; days remaining stays 0.
     */
    public static void checkRuntimeKey(int productId, Class caller, String runtimeKey, int[] daysRemaining) throws DriverException {
        // A missing or empty runtime key falls back to the machine licence; any other key is
        // refused outright.
        if (runtimeKey == null || runtimeKey.length() == 0)
            checkMachineKey(productId, caller, daysRemaining);
        else
            throw new DriverException("The runtime key (RTK) is not valid for product " + productId + ": only the license server grants licenses.");
    }

    /** Returns the machine key of the product's licence; throws the licence error while none is granted. */
    public static String checkMachineKey(int productId, Class caller, int[] daysRemaining) throws DriverException {
        // This is set before the check, so the caller reads 0 even though the call throws.
        daysRemaining[0] = 0;
        String key = GetMachineKey();
        // GetMachineKey returns "", so this always throws; the message carries the node id to
        // quote when asking for a licence.
        if (key.length() == 0)
            throw new DriverException("No license is installed for product " + productId + " (" + caller.getName() + ") on node " + LIC_GETNODEID() + ". Run the jar with --license to request one from the license server.");
        return key;
    }

    /**
     * Asks the licence server named by the api.licenseServer property to grant the product's
     * licence to this node. A grant could not be taken without the server's key, so the server's
     * answer always comes back as the refusal.
     */
    public static void requestLicense(int productId, Hashtable fields) throws Exception {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.length() == 0)
            throw new DriverException("The license was not granted: no license server is set (system property " + SERVER_PROPERTY + ").");
        // The node id and field values are URL-encoded but field names go in as given, and each
        // value must be a String for the cast to work.
        StringBuffer form = new StringBuffer("product=" + productId + "&nodeid=" + URLEncoder.encode(LIC_GETNODEID(), "UTF-8"));
        for (Enumeration e = fields.keys(); e.hasMoreElements();) {
            String name = (String) e.nextElement();
            form.append('&').append(name).append('=').append(URLEncoder.encode((String) fields.get(name), "UTF-8"));
        }
        String answer;
        try {
            HttpURLConnection http = (HttpURLConnection) new URL(server).openConnection();
            // The request waits at most 10 seconds to connect and 30 seconds to read.
            http.setConnectTimeout(10000);
            http.setReadTimeout(30000);
            http.setRequestMethod("POST");
            http.setDoOutput(true);
            http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = http.getOutputStream()) {
                out.write(form.toString().getBytes("UTF-8"));
            }
            // Codes of 400 and above give their body through the error stream, which can be null,
            // hence the check before reading.
            InputStream in = http.getResponseCode() < 400 ? http.getInputStream() : http.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null)
                in.transferTo(body);
            // The answer is the status code followed by the trimmed body, for example 403 denied.
            answer = http.getResponseCode() + " " + body.toString("UTF-8").trim();
        } catch (java.io.IOException e) {
            throw new DriverException("The license was not granted: the license server " + server + " could not be reached (" + ErrorMessages.messageOf(e) + ").");
        }
        // This is reached after any answer from the server, success codes included.
        throw new DriverException("The license was not granted: the license server answered " + answer);
    }
}
