/*
 * Tests evaluation of parsed function-call trees through FunctionRegistry. Functions are
 * registered once, in a static step before any test runs, so invoke finds them only after
 * register. Function names and type names match regardless of case.
 */
package ObraZo;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

public class FunctionRegistryTest {

  @BeforeClass
  public static void register() {
    FunctionRegistry.registerFunctions();
  }

  @Test
  public void invokeEvaluatesRegisteredFunctionsAndSysnameCasts() throws Exception {
    assertEquals("15.0.5815", new FunctionRegistry(new ParseNode("SERVERPROPERTY", "ProductVersion")).invoke());
    // sysname casts are rewritten to string, at the root and below a function call
    assertEquals("SQL_Latin1_General_CP1_CI_AS", new FunctionRegistry(
        new ParseNode("cast", new ParseNode("COLLATIONNAME", 52), new DataType("sysname"))).invoke());
    assertEquals("SQL_Latin1_General_CP1_CI_AS", new FunctionRegistry(new ParseNode("serverproperty",
        new ParseNode("CAST", "Collation", new DataType("SYSNAME")))).invoke());
    // A collation id with no known name evaluates to null instead of failing. A cast to int trims
    // the leading space, giving 52.
    assertNull(new FunctionRegistry(new ParseNode("COLLATIONNAME", 7)).invoke());
    assertEquals(52, new FunctionRegistry(new ParseNode("cast", " 52", new DataType("int"))).invoke());
  }

  @Test
  public void unknownFunctionsWrongArgumentCountsAndBadArgumentsFailWithCode16() {
    // Each tree fails for a different reason: an unknown name, a missing argument, an extra
    // argument, a non-numeric id, an unparseable int and an unsupported target type. All of them
    // still report code 16.
    ParseNode[] trees = { new ParseNode("NOSUCH", "x"), new ParseNode("SERVERPROPERTY"),
        new ParseNode("COLLATIONNAME", "1", "2"), new ParseNode("COLLATIONNAME", "latin"),
        new ParseNode("cast", "x", new DataType("int")), new ParseNode("cast", "x", new DataType("sql_variant")) };
    for (ParseNode tree : trees) {
      try {
        new FunctionRegistry(tree).invoke();
        fail(tree.name);
      } catch (RegistryException e) {
        assertEquals(16, e.getCode());
      }
    }
  }
}
