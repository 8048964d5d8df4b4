/*
 * Holds one lexed SQL token in plain public fields, with its kind taken from the constants below.
 */
package ObraZo;

/**
 * One token of a SQL statement: its kind, its text (quotes removed from strings) and where it
 * starts in the statement. The end of the statement is a token of kind END with null text.
 */
class Token
{
    public static final int WORD   = 0;
    public static final int STRING = 1;
    public static final int NUMBER = 2;
    public static final int SYMBOL = 3;
    public static final int END    = 4;

    /**
     * One of WORD, STRING, NUMBER, SYMBOL or END.
     */
    public int    kind;
    public String text;
    public int    position;

    Token(int kind, String text, int position)
    {
        this.kind = kind;
        this.text = text;
        this.position = position;
    }

    /**
     * Compares the text to a keyword or symbol, ignoring case.
     */
    public boolean equals(String keyword)
    {
        // This overloads equals rather than overriding Object.equals, and the END token's null
        // text never matches.
        return text != null && text.equalsIgnoreCase(keyword);
    }
}
