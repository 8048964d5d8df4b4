package ObraZo;

/**
 * The scope of a running script (an enum, a call) in which a script error is raised.
 */
public class ScriptScope
{
}
