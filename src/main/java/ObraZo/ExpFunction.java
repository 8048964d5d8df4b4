/*
 * Implements the EXP function. It checks that exactly one argument is given, parses that argument
 * as a float and returns e raised to it as text.
 */
package ObraZo;

/**
 * EXP ( float_expression )
 * <br><br>
 * Returns the exponential value of the specified float expression.
 */
public class ExpFunction extends FunctionFormatter implements FunctionInterface {
  public ExpFunction() {}

  public String getHelpXml()
  {
    return "<rsb:info title='EXP ( float_expression )' desc='Returns the exponential value of the specified float expression. For example, EXP(LOG(20)) is 20.'>"
           +"<ns prefix=SqlMath        name=http://www.vendor.example/formatters/string /><input name='float_expression' desc='The float expression.' req=true /><output desc='The exponent of the float expression.' xs:type='float''/>"
           +"</rsb:info>";
  }
  @Override
  public String evaluate(String[] parameters) throws ProcedureException
  {
    if (parameters.length != 1)
        throw ProcedureErrors.create("EXP", "You must set one parameter.");
    // The one-element array is an out parameter that tryParseFloat fills on success.
    float[] parsed=new float[1];
    if (!NumberParser.tryParseFloat(parameters[0],parsed))
    {
      NumberParser.throwInvalidArgument("EXP", parameters[0]);
    }
    // The float is widened to double and turned to text by concatenation, so an argument of 0
    // gives 1.0.
    return "" + Math.pow(Math.E,parsed[0]);
  }
}
