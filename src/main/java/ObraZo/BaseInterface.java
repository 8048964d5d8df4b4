package ObraZo;

/**
 * The root of the marker interfaces.
 */
public interface BaseInterface { }
