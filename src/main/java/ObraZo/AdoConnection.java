/*
 * Keeps one connection's settings in a map whose keys are lowercased on every put and get, so
 * "Location" and "location" are one entry. open and close add and remove the object in the shared
 * ConnectionRegistry under a random id, and isOpen checks that entry. getMetadata lists the .rsd
 * files of the Location folder as table rows. log appends lines to the Logfile property, filtered
 * by Verbosity.
 */
package ObraZo;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.UUID;
import java.util.Vector;

/**
 * The engine's connection: its properties (names found whatever their case), its registration in
 * ConnectionRegistry while open, and its log file.
 */
public class AdoConnection {

    /** The name of the connection-string input of the operations. */
    public static final String CONNECTION_STRING = "connectionstring";

    /**
     * Random per instance and never changed, so close removes exactly the entry open made.
     */
    private final String id = UUID.randomUUID().toString();
    private final String source;
    private final Hashtable properties = new Hashtable();

    /** The URL the connection was made from. */
    public String url;
    /** True until a statement is handed out on this connection. */
    public boolean pristine = true;

    /**
     * @param source who opens the connection, such as "JDBC Driver"; it heads each log line
     */
    public AdoConnection(String source) {
        this.source = source;
    }

    /** A connection opened by an operation of the engine. */
    public AdoConnection() {
        this("Engine");
    }

    /**
     * Sets each "name=value" pair of a connection string, read as the driver reads its URL
     * (ConnectionStringParser: pairs separated by ';', values quoted with ' or " may hold ';'),
     * values trimmed. A malformed string throws the parser's error, wrapped.
     */
    public void setConnectionString(String connectionString) {
        try {
            // A null string counts as empty; pairs overwrite the names they give, and properties
            // the string does not name stay set.
            Hashtable pairs = ConnectionStringParser.parse(connectionString == null ? "" : connectionString);
            for (Enumeration e = pairs.keys(); e.hasMoreElements(); ) {
                String name = (String) e.nextElement();
                setProperty(name, ((String) pairs.get(name)).trim());
            }
        } catch (DriverException e) {
            // setConnectionString declares no checked exception, so ErrorMessages is unchecked and
            // carries the parser's error out to the caller.
            throw new ErrorMessages(e);
        }
    }

    public boolean isOpen() {
        // Identity, not equality: false after close or when another object holds this id.
        return ConnectionRegistry.getInstance().get(id) == this;
    }

    /**
     * The tables of the connection: one a schema file (*.rsd) in the folder Location names,
     * named after the file, narrowed to the names matching tableName when given. Each row holds
     * TableName, TableType and the desc of the file's rsb:info as Description; hidden files
     * count only with includeHidden.
     */
    public List getMetadata(int type, String tableName, boolean sysResults, boolean includeHidden) throws Exception {
        if (type != MetadataType.ST_TABLE)
            throw new Exception("Metadata type " + type + " is not supported.");
        String location = getProperty("Location");
        File dir = new File(location == null ? "" : location);
        String[] names = dir.list();
        // list() gives null when the path is not a readable folder, so both cases share one error.
        if (!dir.isDirectory() || names == null)
            throw new java.io.IOException("The Location \"" + location + "\" is not a folder that can be read.");
        // Rows come out in case-sensitive String order: "Zones.rsd" precedes "accounts.rsd".
        Arrays.sort(names);
        Vector rows = new Vector();
        for (int i = 0; i < names.length; i++) {
            File file = new File(dir, names[i]);
            // "Orders.rsd" gives "Orders"; Math.max keeps substring from throwing on names under
            // four characters, which the test below then skips.
            String name = names[i].substring(0, Math.max(0, names[i].length() - 4));
            if (!file.isFile() || !names[i].toLowerCase().endsWith(".rsd") || (file.isHidden() && !includeHidden)
                    || (tableName != null && tableName.length() > 0 && !StringUtils.matchesMask(name, tableName)))
                continue;
            OperationInfo info = new OperationInfo(name);
            // A read or parse failure propagates, so one bad file ends the whole listing.
            info.parse(new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8"));
            ResultRow row = new ResultRow();
            row.set("TableName", name);
            row.set("TableType", "TABLE");
            row.set("Description", info.getDescription());
            rows.add(row);
        }
        return rows;
    }

    public void setProperty(String name, String value) {
        // Hashtable refuses null, so a null value throws NullPointerException.
        properties.put(name.toLowerCase(), value);
    }

    /** The value set under this name in any case, or null. */
    public String getProperty(String name) {
        return (String) properties.get(name.toLowerCase());
    }

    /** Registers the connection under its id; refused once the registry is full. */
    public void open() throws Exception {
        ConnectionRegistry.getInstance().register(id, this);
    }

    public void close() {
        ConnectionRegistry.getInstance().remove(id);
    }

    /**
     * Appends the message as a line to the Logfile when level is at most Verbosity. A log that
     * cannot be written does not stop the connection.
     */
    public void log(String message, int level) {
        String logfile = getProperty("Logfile");
        String verbosity = getProperty("Verbosity");
        // Verbosity defaults to 1, so with no setting only messages of level 1 or lower are
        // written; with Verbosity 3 a level 4 message is dropped.
        int maxLevel = (verbosity == null || verbosity.trim().length() == 0) ? 1 : Integer.parseInt(verbosity.trim());
        if (logfile == null || logfile.length() == 0 || level > maxLevel)
            return;
        File file = new File(logfile);
        // A bare file name has no parent, hence the check before creating folders.
        if (file.getParentFile() != null)
            file.getParentFile().mkdirs();
        // true opens the file in append mode; the writer is closed after each line.
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(new Date() + " [" + source + "] " + message + System.lineSeparator());
        } catch (java.io.IOException e) {
        }
    }
}
