/*
 * Declares FunctionBase, an ObjectIdentifierValue subclass that adds no members.
 */
package ObraZo;

public class FunctionBase extends ObjectIdentifierValue {}
