package ObraZo;

import java.io.File;
import java.io.FileWriter;
import java.util.Date;
import java.util.Hashtable;
import java.util.UUID;

/**
 * The engine's connection: its properties (names found whatever their case), its registration in
 * ConnectionRegistry while open, and its log file.
 */
public class AdoConnection {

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

    public void setProperty(String name, String value) {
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
        int maxLevel = (verbosity == null || verbosity.trim().length() == 0) ? 1 : Integer.parseInt(verbosity.trim());
        if (logfile == null || logfile.length() == 0 || level > maxLevel)
            return;
        File file = new File(logfile);
        if (file.getParentFile() != null)
            file.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(new Date() + " [" + source + "] " + message + System.lineSeparator());
        } catch (java.io.IOException e) {
        }
    }
}
