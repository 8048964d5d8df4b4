/*
 * Declares a callback that receives each ResultRow as soon as it is produced.
 */
package ObraZo;

/**
 * Something that is handed each result row as it is produced.
 */
public interface InfoProvider
{
	void onRow(ResultRow row);
}
