/*
 * The contract for an operation: it describes itself, then runs against a context.
 */
package ObraZo;

/**
 * An operation the engine runs: its rsb:info description and its body.
 */
public interface Procedure
{
	/**
	 * The rsb:info XML that describes the operation, its inputs (with their defaults) and outputs.
	 */
	String getDescription();

	/**
	 * Reads its inputs from the given context and pushes its results through it.
	 */
	void execute(ProcedureContext context) throws ProcedureException;
}
