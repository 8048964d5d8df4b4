/*
 * Parses float arguments without throwing, and raises the invalid-number error for a function.
 */
package ObraZo;

/**
 * Parses the numeric arguments of SQL functions.
 */
public class NumberParser {

  /**
   * Parses value into result[0]; returns false when value is not a number.
   */
  public static boolean tryParseFloat(String value, float[] result)
  {
    if (value == null)
      return false;
    try {
      // Float.parseFloat accepts surrounding blanks, exponents and NaN, so " 1e3 " gives 1000; on
      // failure result[0] is left untouched.
      result[0] = Float.parseFloat(value);
      return true;
    } catch (NumberFormatException e) {
      return false;
    }
  }

  /**
   * Throws the error for an argument of function that is not a valid number.
   */
  public static void throwInvalidArgument(String function, String value) throws ProcedureException
  {
    throw ProcedureErrors.create(function, "Invalid argument [{0}]: the value is not a valid number.", value);
  }
}
