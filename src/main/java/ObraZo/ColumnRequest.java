package ObraZo;

/**
 * Asks ProcedureContext.getColumns for every column of the table the row names in query:table.
 */
public class ColumnRequest {
}
