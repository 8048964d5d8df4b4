/*
 * Empty base class with no state or behaviour of its own.
 */
package ObraZo;

public class ConfigSectionBase {

}
