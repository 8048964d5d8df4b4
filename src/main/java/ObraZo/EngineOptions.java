/*
 * Declares an options type with no members for implementers to provide.
 */
package ObraZo;

public interface EngineOptions {

}
