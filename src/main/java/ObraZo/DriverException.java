/*
 * Gives the driver an SQLException subclass that is built from a message alone.
 */
package ObraZo;

/**
 * The SQLException the driver throws: it carries only the message of what failed.
 */
public class DriverException extends java.sql.SQLException {

    public DriverException(String message) {
        super(message);
    }
}
