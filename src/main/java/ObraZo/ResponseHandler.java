/*
 * A callback given one row per call, which may fail with a ProcedureException.
 */
package ObraZo;

/**
 * Receives each row XmlServiceClient reads from a response.
 */
public interface ResponseHandler {

	public void processResponse(ResultRow outputRow) throws ProcedureException;
}
