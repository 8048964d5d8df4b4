/*
 * Tokenizes the whole statement in the constructor into a list ending in an END token, then serves
 * that list through one cursor index. Statement parsers call current, next, peek and expect on
 * this cursor. Because next never moves past END, they cannot run off the list.
 */
package ObraZo;

import java.util.ArrayList;

/**
 * Splits a SQL statement into tokens and walks them. It starts on the first token; next moves on
 * and returns the new current token, and stays on the END token once it is reached.
 * Words hold letters, digits, '_', '$', '%', and '@' or '.' between such characters, so "@n",
 * "bob@localhost" and "db.t" are one word each, and so are "db.*" and "*.*". Strings are quoted
 * with ' or ", a doubled quote standing for itself; `name` is a quoted word.
 */
class SqlParser
{
    /**
     * These are checked after a symbol's first character, so "<=" becomes one token while "<"
     * alone stays one character.
     */
    private static final String[] PAIRS = { "<=", ">=", "<>", "!=", "||" };

    private String sql;
    private ArrayList<Token> tokens = new ArrayList<Token>();
    private int index = 0;

    public SqlParser(String sql) throws SqlParseException
    {
        this.sql = sql;
        int i = 0, n = sql.length();
        while (i < n)
        {
            char c = sql.charAt(i);
            int start = i;
            if (Character.isWhitespace(c))
            {
                i++;
                continue;
            }
            if (c == '\'' || c == '"' || c == '`')
            {
                StringBuilder sb = new StringBuilder();
                for (i++; ; i++)
                {
                    // Running out of text reports error 16 at the opening quote's position.
                    if (i >= n)
                        throw new SqlParseException(16, "Unclosed quote. " + SqlMessages.describePosition(start));
                    if (sql.charAt(i) == c)
                    {
                        // A doubled quote skips one copy and keeps the other: 'it''s' yields it's.
                        if (i + 1 < n && sql.charAt(i + 1) == c)
                            i++;
                        else
                            break;
                    }
                    sb.append(sql.charAt(i));
                }
                // Steps past the closing quote, which is not part of the token text.
                i++;
                tokens.add(new Token(c == '`' ? Token.WORD : Token.STRING, sb.toString(), start));
            }
            else if (Character.isDigit(c))
            {
                // A '.' joins the number only when a digit follows. "1.5" is one number, while
                // "1." is the number 1 and the symbol ".". "12ab" is the number "12" followed by
                // the word "ab".
                while (i < n && (Character.isDigit(sql.charAt(i)) || (sql.charAt(i) == '.' && i + 1 < n && Character.isDigit(sql.charAt(i + 1)))))
                    i++;
                tokens.add(new Token(Token.NUMBER, sql.substring(start, i), start));
            }
            else if (isWordChar(i) || (c == '@' && isWordChar(i + 1)) || sql.startsWith("*.*", i))
            {
                // An '@' or '.' continues the word only before another word character, so "t."
                // ends the word at "t" and leaves "." as a symbol.
                for (i++; i < n && (isWordChar(i) || ((sql.charAt(i) == '@' || sql.charAt(i) == '.') && isWordChar(i + 1))); i++)
                    ;
                // This suffix lets "db.*" end as one word, and likewise "*.*" after its leading
                // '*'.
                if (sql.startsWith(".*", i))
                    i += 2;
                tokens.add(new Token(Token.WORD, sql.substring(start, i), start));
            }
            else
            {
                i++;
                for (String pair : PAIRS)
                    if (sql.startsWith(pair, start))
                        i = start + 2;
                tokens.add(new Token(Token.SYMBOL, sql.substring(start, i), start));
            }
        }
        // The END token sits at the statement length, so errors at the end report that position.
        tokens.add(new Token(Token.END, null, n));
    }

    private boolean isWordChar(int i)
    {
        if (i >= sql.length())
            return false;
        char c = sql.charAt(i);
        return Character.isLetterOrDigit(c) || c == '_' || c == '$' || c == '%';
    }

    public Token current()
    {
        return tokens.get(index);
    }

    public Token next()
    {
        if (index < tokens.size() - 1)
            index++;
        return current();
    }

    public Token peek()
    {
        // The index is clamped to the last token, so peeking from END returns END again.
        return tokens.get(Math.min(index + 1, tokens.size() - 1));
    }

    /**
     * Moves to the next token, which must be the given keyword or symbol.
     */
    public Token expect(String text) throws SqlParseException
    {
        Token token = next();
        // Because next stays on END, a keyword missing at the end is reported at the END position.
        if (!token.equals(text))
            throw new SqlParseException(16, "'" + text + "' expected. " + SqlMessages.describePosition(token.position));
        return token;
    }

    /**
     * True when no token follows the current one.
     */
    public boolean atEnd()
    {
        // Also true when the current token is END itself, since peek then returns END.
        return peek().kind == Token.END;
    }

    /**
     * Where the current token starts in the statement.
     */
    public int position()
    {
        return current().position;
    }

    public String getSql()
    {
        return sql;
    }
}
