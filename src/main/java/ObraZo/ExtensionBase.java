/*
 * Empty subclass of ExtensionSupport that adds no members.
 */
package ObraZo;

public class ExtensionBase extends ExtensionSupport {

}
