/*
 * Empty subclass of ConfigSectionBase that adds no members.
 */
package ObraZo;

public class ConfigSection extends ConfigSectionBase {

}
