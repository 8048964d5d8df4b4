/*
 * Splits a connection string into a name-to-value table, scanning left to right one ';'-separated
 * pair at a time and honouring quoted values.
 */
package ObraZo;

import java.util.Hashtable;

/**
 * Reads a connection string of name=value pairs separated by ';'. A value in single or double
 * quotes may hold ';' and keeps what lies between the quotes.
 */
public class ConnectionStringParser {

    public static Hashtable parse(String connectionString) throws DriverException {
        Hashtable pairs = new Hashtable();
        int i = 0, n = connectionString.length();
        while (i < n) {
            int eq = connectionString.indexOf('=', i);
            int semi = connectionString.indexOf(';', i);
            // Empty or blank segments, such as those from ;; or a trailing ;, are skipped rather
            // than rejected.
            if (semi == i || connectionString.substring(i, semi < 0 ? n : semi).trim().length() == 0) {
                i = semi < 0 ? n : semi + 1;
                continue;
            }
            // A segment whose ';' comes before any '=' has no value and is an error.
            if (eq < 0 || (semi >= 0 && semi < eq))
                throw new DriverException("Invalid connection string: '" + connectionString.substring(i, semi < 0 ? n : semi).trim() + "' is not a name=value pair.");
            String name = connectionString.substring(i, eq).trim();
            int start = eq + 1;
            while (start < n && connectionString.charAt(start) == ' ')
                start++;
            String value;
            if (start < n && (connectionString.charAt(start) == '"' || connectionString.charAt(start) == '\'')) {
                // The value runs to the next matching quote; text after it up to the next ';' is
                // dropped.
                int close = connectionString.indexOf(connectionString.charAt(start), start + 1);
                if (close < 0)
                    throw new DriverException("Invalid connection string: the value of '" + name + "' has no closing quote.");
                value = connectionString.substring(start + 1, close);
                semi = connectionString.indexOf(';', close);
            } else {
                value = connectionString.substring(eq + 1, semi < 0 ? n : semi);
            }
            // A repeated name keeps the last value; for example A=1;B='x;y';;C= gives A=1, B=x;y
            // and an empty C.
            pairs.put(name, value);
            i = semi < 0 ? n : semi + 1;
        }
        return pairs;
    }
}
