/*
 * Collects command-line options lower-cased so lookups ignore case.
 */
package ObraZo;

import java.util.Vector;

/**
 * The options given on the command line, without their leading dashes and in lower case.
 */
public class CommandLineArgs {

    private final Vector options = new Vector();

    void add(String option) {
        // Duplicates are kept; hasOption only checks presence through Vector.contains.
        options.add(option.toLowerCase());
    }

    public boolean hasOption(String option) {
        return options.contains(option.toLowerCase());
    }
}
