/*
 * Holds one node of the expression tree built by the statement parser.
 */
package ObraZo;

/**
 * A parsed SQL expression: either one operand token (a word, string, number or @variable), or
 * an operator with its left and right expressions.
 */
class SqlExpression
{
    public Token         value;
    public SqlExpression left;
    public String        operator;
    public SqlExpression right;

    SqlExpression(Token value)
    {
        this.value = value;
    }

    /**
     * A unary minus uses this form with a null left side, as SqlStatement.parseOperand builds it.
     */
    SqlExpression(SqlExpression left, String operator, SqlExpression right)
    {
        this.left = left;
        this.operator = operator;
        this.right = right;
    }
}
