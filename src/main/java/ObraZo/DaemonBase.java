/*
 * checkLicense must succeed before start, which registers the SQL functions and then blocks.
 */
package ObraZo;

/**
 * A daemon that runs only once licensed: it stays up until the process is stopped.
 */
public class DaemonBase {

    /** Set once the licence allows the daemon to run. */
    protected boolean licensed = false;

    /**
     * Marks the daemon licensed when the licence type grants it; throws otherwise.
     */
    protected void checkLicense(String licenseType, String product) throws Exception {
        // Any non-empty licence type is accepted; product appears only in the message.
        if (licenseType == null || licenseType.length() == 0)
            throw new DriverException("No license of " + product + " allows the daemon to run.");
        licensed = true;
    }

    /**
     * Refuses unless licensed; once licensed, runs until the process is stopped.
     */
    public void start(String machineID) throws Exception {
        if (!licensed)
            throw new DriverException("The daemon is not licensed on node " + machineID + ".");
        // The daemon serves the registered SQL functions.
        FunctionRegistry.registerFunctions();
        System.out.println("Daemon started on node " + machineID + ".");
        synchronized (this) {
            // The wait releases the monitor and the loop goes back to waiting after any notify, so
            // start never returns normally; only an interrupt ends it, with an exception.
            while (true)
                wait();
        }
    }
}
