/*
 * Script error raised when rsb:break is used outside an enum or call.
 */
package ObraZo;

class BreakMisuseException extends ScriptError {

    public BreakMisuseException(ScriptScope context)
    {
        super("rsb:break", "rsb:break can only be used within a enum or call", context);
    }
}
