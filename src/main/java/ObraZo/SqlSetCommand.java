/*
 * Parses the rest of a SET statement from the token scanner inside the constructor. A first token
 * starting with @ makes it a variable assignment whose right side is parsed as an expression.
 * Otherwise tokens are joined into a possibly multi-word option name, and the remaining tokens
 * form the option value.
 */
package ObraZo;

//--------------------------------------------------------------------------------------------
class SqlSetCommand extends SqlStatement
{
    /**
     * A match against this list, ignoring case, ends name collection. An option name not in the
     * list keeps absorbing tokens until the last one, which becomes the value.
     */
    private static String[] knownOptions = new String[] {
        "SHOWPLAN_ALL",
        "SHOWPLAN_TEXT",
        "SHOWPLAN_XML",
        "STATISTICS IO",
        "STATISTICS XML",
        "STATISTICS PROFILE",
        "STATISTICS TIME",
        "TRANSACTION ISOLATION LEVEL"
    };

    public String optionName;
    public String optionValue;
    public String variableName;
    public SqlExpression variableValue;

    //----------------------------------------------------------------------------------------

    public SqlSetCommand(SqlParser scanner) throws Exception 
    {
        Token token = scanner.next();
        optionName = token.text;
        if (optionName == null)
            throw new SqlParseException(16, SqlMessages.describePosition(scanner.position()));

        // check for variable assignment
        if (optionName.startsWith("@"))
        {
            variableName = token.text;
            scanner.expect("=");
            scanner.next();
            variableValue = parseExpression(scanner);
        }
        // check for multi-word options
        else
        {
            boolean findOption = true;
            // Trace for "STATISTICS IO ON": IO is appended and "STATISTICS IO" matches, so ON
            // becomes the value. For "NOCOUNT ON", ON is read as the scanner reaches its end,
            // which stops name collection, so ON becomes the value. Value tokens are joined by
            // single spaces.
            while (!scanner.atEnd())
            {
                token = scanner.next();

                // are we done finding the option?
                if (scanner.atEnd())
                {
                    findOption = false;
                }

                // if finding option, append token
                if (findOption)
                {
                    if ((token.text != null) && (token.text.length() > 0))
                    {
                        optionName += ' ' + token.text;
                    }
                    if (isKnownOption(optionName))
                    {
                        findOption = false;
                    }
                }
                // otherwise, assume this is the value
                else
                {
                    if ((token.text != null) && (token.text.length() > 0))
                    {
                        if (optionValue == null)
                        {
                            optionValue = token.text;
                        }
                        else
                        {
                            optionValue += ' ' + token.text;
                        }
                    }
                }
            }
        }
    }

    //----------------------------------------------------------------------------------------

    public boolean isVariable()
    {
        return ((optionName != null) && optionName.startsWith("@"));
    }

    private static boolean isKnownOption(String optionName)
    {
        for (String knownOption : knownOptions)
        {
            if (knownOption.equalsIgnoreCase(optionName))
                return true;
        }
        return false;
    }

    //----------------------------------------------------------------------------------------
}
