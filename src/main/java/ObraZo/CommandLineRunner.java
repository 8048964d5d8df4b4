/*
 * Validates the command-line options into a CommandLineArgs and starts a daemon with the node id
 * from LicenseManager.
 */
package ObraZo;

/**
 * Parses the command line and runs the daemon.
 */
public class CommandLineRunner {

    public static final String NODE_ID = "nodeid";
    public static final String VERSION = "version";
    public static final String INSTALL_LICENSE = "license";

    /**
     * Accepts --nodeid, --version and --license (one or two dashes, any case); anything else is
     * an error.
     */
    public static CommandLineArgs parse(String[] args) throws Exception {
        CommandLineArgs parsed = new CommandLineArgs();
        for (int i = 0; i < args.length; i++) {
            // Strips one or two leading dashes; an argument with no dash comes back unchanged,
            // which the next check treats as an error.
            String option = args[i].replaceFirst("^--?", "");
            // For example --NodeID and -version pass, while nodeid with no dash, or ---nodeid,
            // which leaves -nodeid, throws at the first bad argument.
            if (option.equals(args[i]) || !(option.equalsIgnoreCase(NODE_ID) || option.equalsIgnoreCase(VERSION) || option.equalsIgnoreCase(INSTALL_LICENSE)))
                throw new Exception("Unknown option '" + args[i] + "'. Options: --version, --nodeid, --license; none starts the daemon.");
            parsed.add(option);
        }
        return parsed;
    }

    /**
     * Starts the daemon on this machine's node id; start returns only when the daemon stops.
     */
    public static void runDaemon(DaemonBase daemon, CommandLineArgs args, String name) throws Exception {
        System.out.println("Starting " + name + "...");
        daemon.start(LicenseManager.LIC_GETNODEID());
    }
}
