/*
 * Parses only SELECT statements, walking SqlParser tokens directly, and keeps any other text
 * without a select node. The columns, table, WHERE, LIMIT and OFFSET are read in that fixed order,
 * each step ending on the token after its clause. Any leftover token fails with error 16.
 */
package ObraZo;

/**
 * A query made from its SQL text. A SELECT is parsed into its select node:
 * SELECT columns FROM table [WHERE condition] [LIMIT n] [OFFSET n], where the condition is
 * comparisons joined by AND and OR, AND binding tighter.
 */
public class SqlQuery implements TextSource {
  private String text;
  private SelectNode select;

  public SqlQuery(String sql) throws SqlParseException {
    text = sql;
    SqlParser parser = new SqlParser(sql);
    // Non-SELECT text returns here with select left null and no syntax check.
    if (!parser.current().equals("SELECT"))
      return;
    select = new SelectNode();
    do {
      // The token after SELECT or a comma is the column. With AS, the token after AS is its alias;
      // otherwise the column names itself. "a AS x, b" gives the items x for a and b for b.
      Token column = parser.next();
      String alias = column.text;
      if (parser.peek().equals("AS")) {
        parser.next();
        alias = parser.next().text;
      }
      select.columns.add(new QueryItem(alias, column.text));
    } while (parser.next().equals(","));
    if (!parser.current().equals("FROM"))
      fail(parser);
    // Moves onto the table token; the next call reads the token after it.
    parser.next();
    if (parser.next().equals("WHERE")) {
      parser.next();
      select.whereClause = parseCondition(parser, "OR");
      // parseCondition ends on the condition's last token, so this step lands on the token after
      // it.
      parser.next();
    }
    if (parser.current().equals("LIMIT")) {
      // LIMIT and OFFSET values are kept as token text with no numeric check.
      select.limit = parser.next().text;
      parser.next();
    }
    if (parser.current().equals("OFFSET")) {
      select.offset = parser.next().text;
      parser.next();
    }
    if (parser.current().kind != Token.END)
      fail(parser);
  }

  public String getText() {
    return text;
  }

  /**
   * The select node, or null when the query is not a SELECT.
   */
  public SelectNode getSelectNode() {
    return select;
  }

  /**
   * Parses from the current token and ends on the condition's last token.
   */
  private WhereNode parseCondition(SqlParser parser, String join) throws SqlParseException {
    // The OR level parses AND chains and the AND level parses single comparisons, so "a=1 OR b=2
    // AND c=3" becomes OR(a=1, AND(b=2, c=3)). Chains of the same operator group from the left.
    WhereNode node = join.equals("OR") ? parseCondition(parser, "AND") : parseComparison(parser);
    while (parser.peek().equals(join)) {
      String operator = parser.next().text;
      parser.next();
      node = new BinaryWhere(node, operator, join.equals("OR") ? parseCondition(parser, "AND") : parseComparison(parser));
    }
    return node;
  }

  private WhereNode parseComparison(SqlParser parser) throws SqlParseException {
    Token column = parser.current();
    Token operator = parser.next();
    Token value = parser.next();
    // A comparison is always three tokens: a word, one symbol token such as "<=", and any value
    // other than END.
    if (column.kind != Token.WORD || operator.kind != Token.SYMBOL || value.kind == Token.END)
      fail(parser);
    return new ComparisonWhere(new QueryItem(column.text, column.text), operator.text, new QueryItem(value.text, value.text));
  }

  /**
   * Every failure found by this class reports error 16 at the current token's position.
   */
  private static void fail(SqlParser parser) throws SqlParseException {
    throw new SqlParseException(16, SqlMessages.describePosition(parser.position()));
  }
}
