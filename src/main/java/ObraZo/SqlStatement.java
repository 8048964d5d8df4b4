/*
 * Provides expression parsing for statement subclasses, built on SqlParser's cursor. parseLevel
 * recurses through LEVELS from the lowest precedence down to operands. Each routine ends on its
 * own last token, so the caller's peek sees what follows.
 */
package ObraZo;

/**
 * Base of the parsed SQL statements.
 */
class SqlStatement
{
    /**
     * Index 0 binds loosest, so a row added at the end would bind tighter than * and /.
     */
    private static final String[][] LEVELS = { { "+", "-", "||" }, { "*", "/" } };

    /**
     * Parses the expression that starts at the current token, with * and / binding tighter than
     * + - and ||, and parentheses grouping. It ends on the expression's last token.
     */
    protected SqlExpression parseExpression(SqlParser parser) throws SqlParseException
    {
        return parseLevel(parser, 0);
    }

    private SqlExpression parseLevel(SqlParser parser, int level) throws SqlParseException
    {
        if (level == LEVELS.length)
            return parseOperand(parser);
        SqlExpression expr = parseLevel(parser, level + 1);
        // Operators on one level group from the left: "a-b-c" is (a-b)-c, and "1+2*3" is 1+(2*3).
        while (isOneOf(parser.peek(), LEVELS[level]))
        {
            String operator = parser.next().text;
            parser.next();
            expr = new SqlExpression(expr, operator, parseLevel(parser, level + 1));
        }
        return expr;
    }

    private SqlExpression parseOperand(SqlParser parser) throws SqlParseException
    {
        Token token = parser.current();
        if (token.equals("("))
        {
            parser.next();
            SqlExpression expr = parseExpression(parser);
            // expect moves onto the next token and requires ")", so the operand ends on the
            // closing parenthesis.
            parser.expect(")");
            return expr;
        }
        if (token.equals("-"))
        {
            parser.next();
            // A unary minus takes only the operand, so "-a*b" is (-a)*b.
            return new SqlExpression(null, "-", parseOperand(parser));
        }
        // A symbol or END where an operand is due fails with error 16 at that token.
        if (token.kind == Token.SYMBOL || token.kind == Token.END)
            throw new SqlParseException(16, SqlMessages.describePosition(token.position));
        return new SqlExpression(token);
    }

    private static boolean isOneOf(Token token, String[] symbols)
    {
        // Only symbol tokens count, so a quoted '+' string is never taken as an operator.
        if (token.kind != Token.SYMBOL)
            return false;
        for (String symbol : symbols)
            if (token.equals(symbol))
                return true;
        return false;
    }
}
