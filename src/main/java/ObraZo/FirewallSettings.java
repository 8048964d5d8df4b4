package ObraZo;

/**
 * Every setter except setConnected throws error 211 while connected. setConnected(false) is the
 * only way to allow changes again.
 */
public class FirewallSettings extends SettingsBase {

	private boolean connected;
	private String authorization;
	private String host;
	private String password;
	private int port;
	private int type;
	private String user;
	private boolean autoDetect;

	/**
	 * Creates a new instance of FirewallSettings. 
	 */
    public FirewallSettings() {
        super();
        connected = false;

        // Strings start empty, not null, so encodeAuthorization can call length() on user and
        // password.
        authorization = "";
        host = "";
        password = "";
        port = 0;
        type = 0;
        user = "";

        autoDetect = false;
    }

	/**
	 * Creates a new instance of FirewallSettings with the given host, password, port, type and user.
	 * These settings cannot be changed while connected.
	 * @param host The name of your firewall server
	 * @param password The password to authenticate with
	 * @param port The TCP protocol port that is used to connect to the firewall
	 * @param type The firewall type
	 * @param user The user name to login to the firewall with
	 */
    public FirewallSettings(String host, String password, int port, int type, String user) {
        // this() runs first and sets every field to its empty default. setPort runs before
        // setType, so a non-zero port is kept and a port of 0 gets the type's default.
        this();
        setHost(host);
        setPassword(password);
        setPort(port);
        setType(type);
        setUser(user);
    }

	/**
	 * Get the auth info
	 */
    public String getAuthorization() { return authorization; };
	/**
	 * Get the host name
	 */
    public String getHost() { return host; }
	/**
	 * Get the password
	 */
    public String getPassword() { return password; }
	/**
	 * Get the port
	 */
    public int getPort() { return port; }
	/**
	 * Get the firewall type
	 */
    public int getType() { return type; }
	/**
	 * Get the user name
	 */
    public String getUser() { return user; }
	/**
	 * Whether we are connected
	 */
	public boolean isConnected() { return connected; }
	/**
	 * Whether to try to autodetect
	 */
    public boolean isAutoDetect() { return autoDetect; }

	/**
	 * Set the authorization info for the firewall, ex. user name + password
	 */
    public void setAuthorization(String value) throws ErrorMessages {
		if (connected)
			throw new ErrorMessages(211, "Cannot change Firewall Authorization while connected.");

        // Null is stored as an empty string.
        authorization = (value == null) ? "" : value;
    }

	/**
	 * Set the host name or ip of the firewall server
	 */
    public void setHost(String value) {
		if (connected)
			throw new ErrorMessages(211, "Cannot change Firewall Host while connected.");

        host = (value == null) ? "" : value;
    }

	/**
	 * Set the password to authenticate with
	 */
    public void setPassword(String value) {
		if (connected)
			throw new ErrorMessages(211, "Cannot change Firewall Password while connected.");

        // A password change rebuilds the authorization, replacing any value given through
        // setAuthorization.
        password = (value == null) ? "" : value;
        encodeAuthorization();
    }

	/**
	 * Set the port on the firewall server to use
	 */
    public void setPort(int value) {
		if (connected)
			throw new ErrorMessages(211, "Cannot change Firewall Port while connected.");

        port = value;
    }

	/**
	 * Set the firewall type. When no port is set, type 1 defaults to port 80 and any other type to 1080.
	 */
    public void setType(int value) {
		if (connected)
			throw new ErrorMessages(211, "Cannot change Firewall Type while connected.");

        type = value;
        // The default port is applied only while no port is set. A port derived from an earlier
        // type stays when the type changes.
        if (port == 0)
        {
            if (value == 1) {
                port = 80;
            }
            else {
                port = 1080;
            }
        }
    }

	/**
	 * Set the user name to login to the firewall with
	 */
    public void setUser(String value) {
		if (connected)
			throw new ErrorMessages(211, "Cannot change Firewall User while connected.");

        // A user change also rebuilds the authorization.
        user = (value == null) ? "" : value;
        encodeAuthorization();
    }

	/**
	 * Whether to autodetect firewall settings
	 */
    public void setAutoDetect(boolean value) {
		// True is always rejected with error 702, even when not connected, because this check
		// comes first.
		if (value)
			throw new ErrorMessages(702, "Automatic firewall detection functionality is not available in Java.");

		if (connected)
			throw new ErrorMessages(211, "Cannot change Firewall AutoDetect while connected.");

		autoDetect = value;		
    }

	private void encodeAuthorization() {
		// With both user and password empty, the authorization is cleared. Otherwise the encoder
		// gets "user:password", for example "bob:pw" for user "bob" and password "pw".
		if (user.length() == 0 && password.length() == 0)
			authorization = "";
		else {
			Encoder encoder = new Encoder(null, new Object()); 
			encoder.mode = 1;
			encoder.setInput(ByteConverter.convert(user + ":" + password));
			try {
				encoder.encode(Encoder.FORMAT_BASE64);
			}
			catch (ErrorMessages e)	{				
			}
			authorization = ByteConverter.convert(encoder.getOutput());
		}
	}

	/**
	 * Indicate that a new connection was made using this object. Cannot change settings while connected.
	 */
	public void setConnected(boolean value) {
		// No checks and no side effects. This flag alone decides whether the setters throw.
		connected = value;
	}

}
