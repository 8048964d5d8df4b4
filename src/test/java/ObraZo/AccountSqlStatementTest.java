/*
 * Checks which statement type AccountSqlStatement reports for account SQL, and the arguments it
 * extracts in order, including how it fills in defaults and normalises words. It also checks the
 * errors raised for an unknown keyword and for a CREATE USER with bad syntax.
 */
package ObraZo;

import static org.junit.Assert.*;
import org.junit.Test;

public class AccountSqlStatementTest
{
    /**
     * Parses the SQL, asserts the statement type (null for statements it does not handle), and
     * returns every argument by index so that tests can compare whole arrays.
     */
    private static String[] parse(String sql, String type) throws Exception
    {
        AccountSqlStatement s = new AccountSqlStatement(new SqlParser(sql));
        assertEquals(type, s.getStatementType());
        String[] args = new String[s.getArgumentCount()];
        for (int i = 0; i < args.length; i++)
            args[i] = s.getArgument(i);
        return args;
    }

    @Test
    public void accountStatements() throws Exception
    {
        // For CREATE USER the slots are user, host, IDENTIFIED BY value and IDENTIFIED BY PASSWORD
        // value; the unused password slot is null, and a missing host becomes "%", as the next
        // case shows.
        assertArrayEquals(new String[] {"bob", "localhost", "pw", null},
            parse("CREATE USER 'bob'@'localhost' IDENTIFIED BY 'pw'", "CREATE USER"));
        assertArrayEquals(new String[] {"amy", "%", null, "*AB12"},
            parse("create user amy identified by password '*AB12'", "CREATE USER"));
        // The privilege is upper-cased, the object kind comes back as TABLE, the user and host are
        // joined with @, and the trailing REQUIRE SSL yields no argument.
        assertArrayEquals(new String[] {"SELECT", "TABLE", "db.t", "bob@%"},
            parse("GRANT select ON db.t TO bob@% REQUIRE SSL", "GRANT"));
        assertArrayEquals(new String[] {"ALL", "TABLE", "shop.*", "bob"}, parse("GRANT ALL ON shop.* TO bob", "GRANT"));
        // "ALL PRIVILEGES" comes back as the single word ALLPRIVILEGES, and the quoted user and
        // host are joined as bob@%.
        assertArrayEquals(new String[] {"ALLPRIVILEGES", "TABLE", "*.*", "bob@%"},
            parse("GRANT ALL PRIVILEGES ON *.* TO 'bob'@'%'", "GRANT"));
        // SET PASSWORD yields the wrapping function name and the password; a bare quoted password
        // gives an empty name, and an optional "=" changes nothing.
        assertArrayEquals(new String[] {"PASSWORD", "x"}, parse("SET PASSWORD FOR bob PASSWORD('x')", "SET PASSWORD"));
        assertArrayEquals(new String[] {"OLD_PASSWORD", "y"}, parse("SET PASSWORD FOR bob OLD_PASSWORD('y')", "SET PASSWORD"));
        assertArrayEquals(new String[] {"", "z"}, parse("SET PASSWORD FOR bob 'z'", "SET PASSWORD"));
        assertArrayEquals(new String[] {"PASSWORD", "x1"}, parse("SET PASSWORD FOR bob = PASSWORD('x1')", "SET PASSWORD"));
        assertArrayEquals(new String[] {"", "z3"}, parse("SET PASSWORD FOR 'bob'@'localhost' = 'z3'", "SET PASSWORD"));
        // RENAME USER gives old and new names as a flat list of pairs, each written as user@host
        // with "%" for a missing host, so two renames give four entries.
        assertArrayEquals(new String[] {"a@%", "b@h"}, parse("RENAME USER a TO 'b'@'h'", "RENAME USER"));
        assertArrayEquals(new String[] {"a@h1", "b@%", "c@%", "d@h4"}, parse("RENAME USER 'a'@'h1' TO b, c TO d@h4", "RENAME USER"));
        // A statement the parser does not know gives a null type and no arguments, not an error.
        assertArrayEquals(new String[0], parse("COMMIT", null));
    }

    @Test
    public void errors() throws Exception
    {
        try { parse("DROP USER bob", null); fail(); }
        catch (ProcedureException e) { assertEquals("Unrecognized keyword: 'DROP'.", e.getMessage()); }
        // IDENTIFIED without BY fails with code parseCreateUser, and the message ends with the
        // product name and the whole statement quoted.
        try { parse("CREATE USER bob IDENTIFIED 'pw'", null); fail(); }
        catch (ProcedureException e)
        {
            assertEquals("parseCreateUser", e.getCode());
            assertTrue(e.getMessage().endsWith("your '" + ServerInfo.productName + "' for the right syntax for SQL 'CREATE USER bob IDENTIFIED 'pw''"));
        }
    }
}
