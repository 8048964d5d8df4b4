/*
 * Declares ParserBase, a package-private BytesWriter subclass with no members.
 */
package ObraZo;

class ParserBase extends BytesWriter {}
