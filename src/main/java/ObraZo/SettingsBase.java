/*
 * An empty class with no fields or methods of its own.
 */
package ObraZo;

public class SettingsBase {

}
