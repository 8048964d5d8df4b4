package ObraZo;

import static org.junit.Assert.*;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

public class RecordQueryParamsTest
{
  private static ResultRow column(String name, String key)
  {
    ResultRow row = new ResultRow();
    row.set("tableName", "Contacts");
    row.set("columnname", name);
    row.set("iskey", key);
    return row;
  }

  private static final List<ResultRow> ROWS = Arrays.asList(column("First_Name", "false"), column("CONTACTID", "True"));

  private static String param(String sql, String name) throws Exception
  {
    RequestContext request = new RequestContext();
    request.query = new SqlQuery(sql);
    request.rows = ROWS;
    return new RecordQueryParams().getParamValue(name, request);
  }

  @Test
  public void paramsFromSelect() throws Exception
  {
    String sql = "SELECT First_Name, Email FROM Contacts WHERE Status = 'Open'";
    assertEquals("searchRecords", param(sql, "Operation"));
    assertEquals("%28%28Status%3AOpen%29%29", param(sql, "criteria"));
    assertEquals("&selectColumns=Contacts(First+Name,Email)", param(sql, "Filter"));
    assertEquals("", param(sql, "Index"));
    assertEquals("", param(sql, "RequestXML"));
    sql = "SELECT * FROM Contacts WHERE CONTACTID = 5 LIMIT 10 OFFSET 20";
    assertEquals("getRecordsById", param(sql, "Operation"));
    assertNull(param(sql, "Filter"));
    assertEquals("&fromIndex=20&toIndex=10", param(sql, "Index"));
    assertEquals("10", param(sql, "Limit"));
    assertEquals("getRecords", param("SELECT * FROM Contacts", "Operation"));
    assertEquals("((A:1)AND(B:x)OR(C:3))".replace("(", "%28").replace(")", "%29").replace(":", "%3A"),
        param("SELECT a FROM t WHERE A = 1 AND B = 'x' OR C = 3", "Criteria"));
    assertTrue(new RecordQueryParams().getParamNames().containsAll(Arrays.asList("Offset", "Limit", "Criteria", "Index")));
  }

  @Test
  public void operationOfOtherStatements() throws Exception
  {
    assertEquals("insertRecords", param("INSERT INTO Contacts (a) VALUES (1)", "Operation"));
    assertEquals("updateRecords", param("UPDATE Contacts SET a = 1", "Operation"));
    assertEquals("deleteRecords", param("DELETE FROM Contacts", "Operation"));
    try { param("DROP TABLE Contacts", "Operation"); fail(); }
    catch (ProcedureException e) { assertEquals("GetOperation", e.getCode()); }
    try { new SqlQuery("SELECT a FROM t WHERE"); fail(); }
    catch (SqlParseException e) { assertEquals(16, e.getCode()); }
  }
}
