/*
 * Declares an empty public class with no fields or behaviour.
 */
package ObraZo;

public class ExtensionSupport {

}
