/*
 * Callback interface with one method per kind of reported item, such as codes, named values,
 * warnings, errors, records, counts and data blocks; every method returns void and no call order
 * is declared.
 */
package ObraZo;

public interface ResultHandler
{
    void handleCode(int code, String value);
    void handleNamedValue(String name, int tdsType, String value);
    void handleWarning(int code, String message);
    void handleStatus(int status);
    void handleError(int code, String message);
    void handleProperty(String name, String value);
    void handleFlags(String value, boolean[] flags);
    void handleRecord(String name, String tableName, String selectList, String fromClause, String resultsTableName, boolean isUpdate);
    void handleCount(int count);
    void handleLink(String tableName, int dataRowOrdinal, String columnNames);
    void handleBlock(int blockColumnId, long position, int valueLength, byte[] valuePart);
}
