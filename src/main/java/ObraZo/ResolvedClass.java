/*
 * Holds one public raw Class field, which stays null until a resolver sets it.
 */
package ObraZo;

/**
 * The class a resolver found.
 */
public class ResolvedClass
{
	public Class cls;
}
