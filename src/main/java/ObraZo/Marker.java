package ObraZo;

/**
* This interface is used to mark classes.
*/

public interface Marker extends BaseInterface { }
