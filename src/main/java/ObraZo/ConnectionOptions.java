/*
 * Adds a configure method with path, file and mode flags to EngineOptions.
 */
package ObraZo;

public interface ConnectionOptions extends EngineOptions {

	void configure(String path, String connFile, boolean fromMemory, boolean trace, boolean debug);

}
