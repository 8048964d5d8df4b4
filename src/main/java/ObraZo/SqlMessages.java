/*
 * Formats the position text appended to SQL syntax error messages.
 */
package ObraZo;

class SqlMessages
{
    static String describePosition(int position)
    {
        return "Syntax error at position " + position + ".";
    }
}
