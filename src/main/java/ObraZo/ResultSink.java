/*
 * A callback for a streamed result: begin with the metadata, item for each item, error when one
 * occurs and end last, each call given the AppContext.
 */
package ObraZo;

/**
 * Receives a result as it is written: the start with its metadata, each item, an error, the end.
 */
public interface ResultSink
{
	void begin(AppContext context, MetadataView meta) throws ProcedureException;

	void item(AppContext context) throws ProcedureException;

	void error(AppContext context, ProcedureException error) throws ProcedureException;

	void end(AppContext context) throws ProcedureException;
}
