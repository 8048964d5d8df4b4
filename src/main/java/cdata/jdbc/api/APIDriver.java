/*
 * Implements the JDBC driver entry point: loading the class registers an instance with
 * DriverManager, and connect turns a URL plus a Properties object into an opened AdoConnection
 * wrapped by JdbcObjectFactory. Three URL prefixes are accepted. connect strips the prefix and one
 * separator character, seeds every known property from the caller's properties or a built-in
 * default, and then lets parameters parsed from the rest of the URL override them. getPropertyInfo
 * merges the same three sources with the URL first, then the properties, then the default, and
 * reports a sorted list without opening anything.
 */
package cdata.jdbc.api;

import ObraZo.LicenseManager;
import ObraZo.AdoConnection;
import ObraZo.Localizer;
import ObraZo.ConnectionStringParser;
import ObraZo.DriverException;
import ObraZo.JdbcObjectFactory;

import java.sql.DriverPropertyInfo;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

public class APIDriver implements java.sql.Driver {

    /**
     * The prefixes are compared against the lowercased URL in acceptsURL and connect, so
     * "JDBC:API:..." matches too; none of the three is a prefix of another, so the order of the
     * checks in connect does not change which one is stripped.
     */
    private static final String rssbusUrlPrefix = "jdbc:rssbus:api";
    private static final String cdataUrlPrefix = "jdbc:cdata:api";    
    private static final String apiUrlPrefix = "jdbc:api";

    static {
        // Runs once when the class is initialized, so loading the class, for example with
        // Class.forName, is enough to register it with DriverManager; a failure to register is
        // swallowed and leaves the driver unregistered.
        Localizer.setLanguage("en");
        try {            
            java.sql.DriverManager.registerDriver(new APIDriver());
        } catch (Exception e) {}
    }

    /**
     * Returns the machine key from LicenseManager, or an empty string when the lookup returns null
     * or throws, so callers never receive null; the throwaway instance only supplies APIDriver's
     * class.
     */
    public static String getRTK() {
        String key = null;
        try {
            key = LicenseManager.checkMachineKey(12, new APIDriver().getClass(), new int[1]);
        } catch (Exception e) {}
        return key == null ? "" : key;
    }

    public APIDriver() {
    }

    public boolean acceptsURL(String url) throws java.sql.SQLException {
        String lowercaseUrl = url.toLowerCase();
        return (url != null && (lowercaseUrl.startsWith(rssbusUrlPrefix) || lowercaseUrl.startsWith(cdataUrlPrefix) || (lowercaseUrl.startsWith(apiUrlPrefix) && (!lowercaseUrl.startsWith(apiUrlPrefix + ":\\") && !lowercaseUrl.startsWith(apiUrlPrefix + "://")))));
    }

    public java.sql.Connection connect(String url) throws java.sql.SQLException {
        // Same as connect with an empty property set, so every known property takes its built-in
        // default unless the URL sets it.
        return connect(url, new Properties());
    }

    public java.sql.Connection connect(String url, Properties info) throws java.sql.SQLException {
        // Returns null rather than throwing for a URL it does not accept, as DriverManager expects
        // while it tries each registered driver in turn.
        if (!acceptsURL(url))
            return null;
        
        AdoConnection adoConnection = null;
        String connectionURL = "";        
        
        // Skips the prefix and the one character after it as the separator; for example
        // "jdbc:api:Profile=x;Timeout=30" leaves "Profile=x;Timeout=30". A URL that is exactly a
        // prefix leaves connectionURL empty, and so does one ending right after the separator,
        // because substring at the end of the string returns "".
        if (url.toLowerCase().startsWith(rssbusUrlPrefix) && url.length() > rssbusUrlPrefix.length())
            connectionURL = url.substring(rssbusUrlPrefix.length() + 1);
        else if (url.toLowerCase().startsWith(apiUrlPrefix) && url.length() > apiUrlPrefix.length())
            connectionURL = url.substring(apiUrlPrefix.length() + 1);
        else if (url.toLowerCase().startsWith(cdataUrlPrefix) && url.length() > cdataUrlPrefix.length())        
            connectionURL = url.substring(cdataUrlPrefix.length() + 1);            

        try {
            // A failure here is rethrown as DriverException built from the original message only.
            adoConnection = new AdoConnection("JDBC Driver");
        } catch (Exception e) {
            throw new DriverException(e.getMessage());
        }

        Properties properties = new Properties();
        // Normalizes caller keys by removing spaces and lowercasing, so "Auth Scheme" and
        // "AUTHSCHEME" both become "authscheme" and are found by the lookups below. When two keys
        // normalize to the same name, the one iterated last wins, and Hashtable gives no defined
        // order. Keys must be Strings, since this cast runs outside the try.
        for (Iterator keys = info.keySet().iterator(); keys.hasNext();) {
            String infoKey = (String)keys.next();
            properties.put(infoKey.replace(" ", "").toLowerCase(), info.get(infoKey));
        }        

        try {
            // The full URL, prefix included, is stored. Every known property is then set, taking
            // the caller's value when present and otherwise the literal default, so the connection
            // always starts with the complete set; boolean defaults are passed as strings such as
            // "false" and "True".
            adoConnection.url = url;
            adoConnection.setProperty("AuthScheme", properties.getProperty("authscheme", "NONE"));
            adoConnection.setProperty("AutoCache", properties.getProperty("autocache", "false").toString());
            adoConnection.setProperty("CacheConnection", properties.getProperty("cacheconnection", ""));
            adoConnection.setProperty("CacheDriver", properties.getProperty("cachedriver", ""));
            adoConnection.setProperty("CacheLocation", properties.getProperty("cachelocation", ""));
            adoConnection.setProperty("CacheMetadata", properties.getProperty("cachemetadata", "false").toString());
            adoConnection.setProperty("CallbackURL", properties.getProperty("callbackurl", ""));
            adoConnection.setProperty("FirewallPassword", properties.getProperty("firewallpassword", ""));
            adoConnection.setProperty("FirewallPort", properties.getProperty("firewallport", ""));
            adoConnection.setProperty("FirewallServer", properties.getProperty("firewallserver", ""));
            adoConnection.setProperty("FirewallType", properties.getProperty("firewalltype", "NONE"));
            adoConnection.setProperty("FirewallUser", properties.getProperty("firewalluser", ""));
            adoConnection.setProperty("InitiateOAuth", properties.getProperty("initiateoauth", "OFF"));
            adoConnection.setProperty("Location", properties.getProperty("location", ""));
            adoConnection.setProperty("Logfile", properties.getProperty("logfile", ""));
            adoConnection.setProperty("OAuthAccessToken", properties.getProperty("oauthaccesstoken", ""));
            adoConnection.setProperty("OAuthAccessTokenSecret", properties.getProperty("oauthaccesstokensecret", ""));
            adoConnection.setProperty("OAuthClientId", properties.getProperty("oauthclientid", ""));
            adoConnection.setProperty("OAuthClientSecret", properties.getProperty("oauthclientsecret", ""));
            // The default path is passed as literal text with %APPDATA% unexpanded at this point.
            adoConnection.setProperty("OAuthSettingsLocation", properties.getProperty("oauthsettingslocation", "%APPDATA%\\Acme\\API Data Provider\\OAuthSettings.txt"));
            adoConnection.setProperty("Offline", properties.getProperty("offline", "false").toString());
            adoConnection.setProperty("Password", properties.getProperty("password", ""));
            adoConnection.setProperty("Profile", properties.getProperty("profile", ""));
            adoConnection.setProperty("ProfileSettings", properties.getProperty("profilesettings", ""));
            adoConnection.setProperty("ProxyAuthScheme", properties.getProperty("proxyauthscheme", ""));
            adoConnection.setProperty("ProxyAutoDetect", properties.getProperty("proxyautodetect", "True").toString());
            adoConnection.setProperty("ProxyPassword", properties.getProperty("proxypassword", ""));
            adoConnection.setProperty("ProxyPort", properties.getProperty("proxyport", ""));
            adoConnection.setProperty("ProxyServer", properties.getProperty("proxyserver", ""));
            adoConnection.setProperty("ProxySSLType", properties.getProperty("proxyssltype", ""));
            adoConnection.setProperty("ProxyUser", properties.getProperty("proxyuser", ""));
            adoConnection.setProperty("PseudoColumns", properties.getProperty("pseudocolumns", ""));
            // APIConnection reads a property named "rtk" from this connection before creating each
            // statement.
            adoConnection.setProperty("RTK", properties.getProperty("rtk", ""));
            adoConnection.setProperty("SSLCert", properties.getProperty("sslcert", ""));
            adoConnection.setProperty("Timeout", properties.getProperty("timeout", "60"));
            adoConnection.setProperty("User", properties.getProperty("user", ""));
            adoConnection.setProperty("Verbosity", properties.getProperty("verbosity", "1"));

            // Runs after the defaults so a URL parameter replaces the value set above; for example
            // info timeout=90 with "Timeout=30" in the URL ends at "30". URL keys lose their
            // spaces but keep their case, unlike the caller's keys, and values are trimmed.
            Hashtable connectionParameters = ConnectionStringParser.parse(connectionURL);
            for (Enumeration keys = connectionParameters.keys(); keys.hasMoreElements();) {
                String updatedKey = (String)keys.nextElement();
                String updatedValue = ((String)connectionParameters.get(updatedKey)).trim();
                adoConnection.setProperty(updatedKey.replace(" ", ""), updatedValue);
            }

            // open runs only once every property is in place; any failure in parsing, setting or
            // opening surfaces as DriverException carrying the original message.
            adoConnection.open();
            return JdbcObjectFactory.createConnection(adoConnection);
        } catch (Exception e) {
            throw new DriverException(e.getMessage());
        }
    }

    public int getMajorVersion() {
        return 0;
    }

    public int getMinorVersion() {
        return 0;
    }

    public java.sql.DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws java.sql.SQLException {
        // Reports the effective settings for a URL without connecting; a null info becomes an
        // empty set, so every entry then comes from the URL or a built-in default.
        info = (info == null) ? new Properties() : info;

        String connectionURL = "";
        
        // Strips the prefix exactly as connect does.
        if (url.toLowerCase().startsWith(rssbusUrlPrefix) && url.length() > rssbusUrlPrefix.length())
            connectionURL = url.substring(rssbusUrlPrefix.length() + 1);
        else if (url.toLowerCase().startsWith(apiUrlPrefix) && url.length() > apiUrlPrefix.length())
            connectionURL = url.substring(apiUrlPrefix.length() + 1);
        else if (url.toLowerCase().startsWith(cdataUrlPrefix) && url.length() > cdataUrlPrefix.length())        
            connectionURL = url.substring(cdataUrlPrefix.length() + 1);               

        Hashtable toks = new Hashtable();
        // Unlike the checks above, this test is case-sensitive, so a URL such as
        // "JDBC:API:Timeout=30" has its prefix stripped but is not parsed and its parameters are
        // left out; a URL without any of the prefixes also leaves the table empty.
        if (url != null && (url.startsWith(apiUrlPrefix) || url.startsWith(rssbusUrlPrefix) || url.startsWith(cdataUrlPrefix))) {
            try {
                toks = ConnectionStringParser.parse(connectionURL);
            } catch (Exception e) {
                throw new DriverException(e.getMessage());
            }
        }

        Hashtable connectionParameters = new Hashtable();
        // Keys lose their spaces and values are trimmed, as in connect; keys are lowercased so that
        // the blocks below find what the URL supplied.
        for (Enumeration i = toks.keys(); i.hasMoreElements();) {
            String updatedKey = (String)i.nextElement();
            String updatedValue = ((String)toks.get(updatedKey)).trim();
            connectionParameters.put(updatedKey.replace(" ", "").toLowerCase(), updatedValue);
        }

        // Both variables are reused by every block below, and only the lowercase form of key is
        // ever stored.
        String key = "";
        String defaultValue = "";

        // Each block fills one known property only when the URL did not supply it, taking the
        // caller's value and otherwise the same default connect uses; for example with no Timeout
        // in the URL and info timeout=90 the entry is "90", and with neither it is "60". Unlike
        // connect, info is read by the exact lowercase name without removing spaces or
        // lowercasing, so an info key "Timeout" is not seen here.
        key = "AuthScheme";
        defaultValue = info.getProperty("authscheme", "NONE");
        if (!connectionParameters.containsKey(key.toLowerCase()))
            connectionParameters.put(key.toLowerCase(), defaultValue);

        key = "AutoCache";
        defaultValue = info.getProperty("autocache", "false").toString();
        if (!connectionParameters.containsKey(key.toLowerCase()))
            connectionParameters.put(key.toLowerCase(), defaultValue);

        key = "CacheConnection";
        defaultValue = info.getProperty("cacheconnection", "");
        if (!connectionParameters.containsKey(key.toLowerCase()))
            connectionParameters.put(key.toLowerCase(), defaultValue);

        key = "CacheDriver";
        defaultValue = info.getProperty("cachedriver", "");
        if (!connectionParameters.containsKey(key.toLowerCase()))
            connectionParameters.put(key.toLowerCase(), defaultValue);

        key = "CacheLocation";
        defaultValue = info.getProperty("cachelocation", "");
        if (!connectionParameters.containsKey(key.toLowerCase()))
            connectionParameters.put(key.toLowerCase(), defaultValue);

        key = "CacheMetadata";
        defaultValue = info.getProperty("cachemetadata", "false").toString();
        if (!connectionParameters.containsKey(key.toLowerCase()))
            connectionParameters.put(key.toLowerCase(), defaultValue);

        key = "CallbackURL";
        defaultValue = info.getProperty("callbackurl", "");
        if (!connectionParameters.containsKey(key.toLowerCase()))
            connectionParameters.put(key.toLowerCase(), defaultValue);

        key = "FirewallPassword";
        defaultValue = info.getProperty("firewallpassword", "");
        if (!connectionParameters.containsKey(key.toLowerCase()))
            connectionParameters.put(key.toLowerCase(), defaultValue);

        key = "FirewallPort";
        defaultValue = info.getProperty("firewallport", "");
        if (!connectionParameters.containsKey(key.toLowerCase()))
            connectionParameters.put(key.toLowerCase(), defaultValue);

        key = "FirewallServer";
        defaultValue = info.getProperty("firewallserver", "");
        if (!connectionParameters.containsKey(key.toLowerCase()))
            connectionParameters.put(key.toLowerCase(), defaultValue);

        key = "FirewallType";
        defaultValue = info.getProperty("firewalltype", "NONE");
        if (!connectionParameters.containsKey(key.toLowerCase()))
            connectionParameters.put(key.toLowerCase(), defaultValue);

        key = "FirewallUser";
        defaultValue = info.getProperty("firewalluser", "");
        if (!connectionParameters.containsKey(key.toLowerCase()))
            connectionParameters.put(key.toLowerCase(), defaultValue);

        key = "InitiateOAuth";
        defaultValue = info.getProperty("initiateoauth", "OFF");
        if (!connectionParameters.containsKey(key.toLowerCase()))
            connectionParameters.put(key.toLowerCase(), defaultValue);

        key = "Location";
        defaultValue = info.getProperty("location", "");
        if (!connectionParameters.containsKey(key.toLowerCase()))
            connectionParameters.put(key.toLowerCase(), defaultValue);

        key = "Logfile";
        defaultValue = info.getProperty("logfile", "");
        if (!connectionParameters.containsKey(key.toLowerCase()))
            connectionParameters.put(key.toLowerCase(), defaultValue);

        key = "OAuthAccessToken";
        defaultValue = info.getProperty("oauthaccesstoken", "");
        if (!connectionParameters.containsKey(key.toLowerCase()))
            connectionParameters.put(key.toLowerCase(), defaultValue);

        key = "OAuthAccessTokenSecret";
        defaultValue = info.getProperty("oauthaccesstokensecret", "");
        if (!connectionParameters.containsKey(key.toLowerCase()))
            connectionParameters.put(key.toLowerCase(), defaultValue);

        key = "OAuthClientId";
        defaultValue = info.getProperty("oauthclientid", "");
        if (!connectionParameters.containsKey(key.toLowerCase()))
            connectionParameters.put(key.toLowerCase(), defaultValue);

        key = "OAuthClientSecret";
        defaultValue = info.getProperty("oauthclientsecret", "");
        if (!connectionParameters.containsKey(key.toLowerCase()))
            connectionParameters.put(key.toLowerCase(), defaultValue);

        key = "OAuthSettingsLocation";
        defaultValue = info.getProperty("oauthsettingslocation", "%APPDATA%\\Acme\\API Data Provider\\OAuthSettings.txt");
        if (!connectionParameters.containsKey(key.toLowerCase()))
            connectionParameters.put(key.toLowerCase(), defaultValue);

        key = "Offline";
        defaultValue = info.getProperty("offline", "false").toString();
        if (!connectionParameters.containsKey(key.toLowerCase()))
            connectionParameters.put(key.toLowerCase(), defaultValue);

        key = "Password";
        defaultValue = info.getProperty("password", "");
        if (!connectionParameters.containsKey(key.toLowerCase()))
            connectionParameters.put(key.toLowerCase(), defaultValue);

        key = "Profile";
        defaultValue = info.getProperty("profile", "");
        if (!connectionParameters.containsKey(key.toLowerCase()))
            connectionParameters.put(key.toLowerCase(), defaultValue);

        key = "ProfileSettings";
        defaultValue = info.getProperty("profilesettings", "");
        if (!connectionParameters.containsKey(key.toLowerCase()))
            connectionParameters.put(key.toLowerCase(), defaultValue);

        key = "ProxyAuthScheme";
        defaultValue = info.getProperty("proxyauthscheme", "");
        if (!connectionParameters.containsKey(key.toLowerCase()))
            connectionParameters.put(key.toLowerCase(), defaultValue);

        key = "ProxyAutoDetect";
        defaultValue = info.getProperty("proxyautodetect", "True").toString();
        if (!connectionParameters.containsKey(key.toLowerCase()))
            connectionParameters.put(key.toLowerCase(), defaultValue);

        key = "ProxyPassword";
        defaultValue = info.getProperty("proxypassword", "");
        if (!connectionParameters.containsKey(key.toLowerCase()))
            connectionParameters.put(key.toLowerCase(), defaultValue);

        key = "ProxyPort";
        defaultValue = info.getProperty("proxyport", "");
        if (!connectionParameters.containsKey(key.toLowerCase()))
            connectionParameters.put(key.toLowerCase(), defaultValue);

        key = "ProxyServer";
        defaultValue = info.getProperty("proxyserver", "");
        if (!connectionParameters.containsKey(key.toLowerCase()))
            connectionParameters.put(key.toLowerCase(), defaultValue);

        key = "ProxySSLType";
        defaultValue = info.getProperty("proxyssltype", "");
        if (!connectionParameters.containsKey(key.toLowerCase()))
            connectionParameters.put(key.toLowerCase(), defaultValue);

        key = "ProxyUser";
        defaultValue = info.getProperty("proxyuser", "");
        if (!connectionParameters.containsKey(key.toLowerCase()))
            connectionParameters.put(key.toLowerCase(), defaultValue);

        key = "PseudoColumns";
        defaultValue = info.getProperty("pseudocolumns", "");
        if (!connectionParameters.containsKey(key.toLowerCase()))
            connectionParameters.put(key.toLowerCase(), defaultValue);

        key = "RTK";
        defaultValue = info.getProperty("rtk", "");
        if (!connectionParameters.containsKey(key.toLowerCase()))
            connectionParameters.put(key.toLowerCase(), defaultValue);

        key = "SSLCert";
        defaultValue = info.getProperty("sslcert", "");
        if (!connectionParameters.containsKey(key.toLowerCase()))
            connectionParameters.put(key.toLowerCase(), defaultValue);

        key = "Timeout";
        defaultValue = info.getProperty("timeout", "60");
        if (!connectionParameters.containsKey(key.toLowerCase()))
            connectionParameters.put(key.toLowerCase(), defaultValue);

        key = "User";
        defaultValue = info.getProperty("user", "");
        if (!connectionParameters.containsKey(key.toLowerCase()))
            connectionParameters.put(key.toLowerCase(), defaultValue);

        // Verbosity is the last known property; any other parameter parsed from the URL is kept as
        // it is and listed too.
        key = "Verbosity";
        defaultValue = info.getProperty("verbosity", "1");
        if (!connectionParameters.containsKey(key.toLowerCase()))
            connectionParameters.put(key.toLowerCase(), defaultValue);

        // Sorting gives alphabetical order by lowercase name, for example "authscheme" before
        // "autocache" before "verbosity".
        List sortedKeys = new ArrayList();
        for (Enumeration i = connectionParameters.keys(); i.hasMoreElements();)
            sortedKeys.add(((String)i.nextElement()).toLowerCase());
        Collections.sort(sortedKeys);

        List driverProperties = new ArrayList();
        for (int iSortedKeys = 0; iSortedKeys < sortedKeys.size(); iSortedKeys++) {
            String sortedKey = (String)sortedKeys.get(iSortedKeys);
            String sortedValue = (String)connectionParameters.get(sortedKey);
            // Only the reported name changes: the value was already looked up under the plain key,
            // and then "user" and "password" gain one trailing space, so a caller matching names
            // exactly sees "user " and "password ".
            if (sortedKey.equalsIgnoreCase("user"))
                sortedKey = sortedKey + " ";
            else if (sortedKey.equalsIgnoreCase("password"))
                sortedKey = sortedKey + " ";
            driverProperties.add(createPropertyInfo(sortedKey, sortedValue));
        }

        // The array holds one entry per key, so it has at least 37 entries, one for each known
        // property, plus any extra URL parameters.
        return (DriverPropertyInfo[])driverProperties.toArray(new DriverPropertyInfo[0]);
    }

    private DriverPropertyInfo createPropertyInfo(String name, String value) {
        // Only name and value are set, so description and choices stay null and required stays
        // false, as DriverPropertyInfo leaves them.
        DriverPropertyInfo dpi = new DriverPropertyInfo(name, null);
        dpi.value = value;
        return dpi;
    }

    public boolean jdbcCompliant() {
        return false;
    }

    public java.util.logging.Logger getParentLogger() throws java.sql.SQLFeatureNotSupportedException {
        // Callers asking for a java.util.logging parent logger always get
        // SQLFeatureNotSupportedException.
        throw new java.sql.SQLFeatureNotSupportedException("The driver does not log through java.util.logging.");
    }

}
