/*
 * Checks that SqlSetCommand, built over an SqlParser, splits a SET statement into either an option
 * name and value or a variable name and an expression tree, and that malformed input throws
 * SqlParseException.
 */
package ObraZo;

import static org.junit.Assert.*;
import org.junit.Test;

public class SqlSetCommandTest
{
    @Test
    public void optionsAndVariables() throws Exception
    {
        SqlSetCommand c = new SqlSetCommand(new SqlParser("SET SHOWPLAN_XML ON"));
        assertEquals("SHOWPLAN_XML", c.optionName);
        assertEquals("ON", c.optionValue);
        // A lowercase, multi-word option name is expected to keep its case and spacing, and the
        // value spans both words after it.
        c = new SqlSetCommand(new SqlParser("set transaction isolation level READ COMMITTED"));
        assertEquals("transaction isolation level", c.optionName);
        assertEquals("READ COMMITTED", c.optionValue);
        c = new SqlSetCommand(new SqlParser("SET @n = 5"));
        assertTrue(c.isVariable());
        assertEquals("@n", c.variableName);
        assertEquals("5", c.variableValue.value.text);
    }

    @Test
    public void expressionPrecedence() throws Exception
    {
        // Tracing "1 + 2 * (3 - x)": the root is "+" with left 1, its right is "*", and the
        // parenthesised "-" sits as the right child of "*".
        SqlExpression e = new SqlSetCommand(new SqlParser("SET @n = 1 + 2 * (3 - x)")).variableValue;
        assertEquals("+", e.operator);
        assertEquals("1", e.left.value.text);
        assertEquals("*", e.right.operator);
        assertEquals("-", e.right.right.operator);
        assertEquals("x", e.right.right.right.value.text);
    }

    @Test
    public void errorsGivePosition() throws Exception
    {
        // A bare "SET" has three characters, so the error is expected at position 3 with code 16.
        try { new SqlSetCommand(new SqlParser("SET")); fail(); }
        catch (SqlParseException e) { assertEquals(16, e.getCode()); assertTrue(e.getMessage().contains("position 3")); }
        try { new SqlSetCommand(new SqlParser("SET @n 5")); fail(); }
        catch (SqlParseException e) { assertTrue(e.getMessage().contains("'=' expected")); }
    }
}
