/*
 * Fills an operation's request row with proxy, firewall, timeout and SSL settings from its
 * connection string, using a fixed property-to-row-name table.
 */
package ObraZo;

/**
 * The connection settings an HTTP request of an operation honours.
 */
public class ConnectionSettings {

	// connection property, request row name
	private static final String[][] NAMES = {
		{ "ProxyServer", "proxy_server" }, { "ProxyPort", "proxy_port" }, { "ProxyUser", "proxy_user" },
		{ "ProxyPassword", "proxy_password" }, { "ProxyAuthScheme", "proxy_authscheme" }, { "ProxySSLType", "proxy_ssltype" },
		{ "FirewallServer", "firewall_server" }, { "FirewallPort", "firewall_port" }, { "FirewallType", "firewall_type" },
		{ "FirewallUser", "firewall_user" }, { "FirewallPassword", "firewall_password" },
		{ "Timeout", "timeout" }, { "SSLCert", "sslcert" },
	};

	/**
	 * Copies each setting of the connection the connectionstring input describes into the row,
	 * where the row has no value of its own.
	 */
	public static void apply(ProcedureContext context, ResultRow row) {
		AdoConnection conn = new AdoConnection();
		conn.setConnectionString(context.getInput(AdoConnection.CONNECTION_STRING));
		// A row value that is already non-empty always wins, and empty connection values are never
		// copied: with Timeout=60 in the connection string and no timeout in the row, the row gets
		// timeout 60.
		for (int i = 0; i < NAMES.length; i++) {
			if (Util.isEmpty(row.get(NAMES[i][1])) && !Util.isEmpty(conn.getProperty(NAMES[i][0]))) {
				row.set(NAMES[i][1], conn.getProperty(NAMES[i][0]));
			}
		}
	}
}
