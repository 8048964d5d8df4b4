/*
 * Parses one setting text into a trimmed name and an optional value.
 */
package ObraZo;

/**
 * One config setting as ProviderBase.getProperty takes it: "name" queries the property,
 * "name=value" changes it.
 */
public class ConfigSetting
{
  private String name;
  private String value = null;

  public ConfigSetting(String setting)
  {
    // Splits at the first '=' only, so a=b=c has value b=c; name= gives an empty value, which
    // counts as a change rather than a query.
    int eq = setting.indexOf('=');
    if(eq < 0)
    {
      name = setting.trim();
    }
    else
    {
      name  = setting.substring(0, eq).trim();
      value = setting.substring(eq + 1).trim();
    }
  }

  /** Compares the name ignoring case. */
  public boolean hasName(String s)
  {
    return name.equalsIgnoreCase(s);
  }

  public boolean isQuery()
  {
    return value == null;
  }

  public String getName()
  {
    return name;
  }

  public String getValue()
  {
    return value;
  }

  /** "true" or "1" (any case) is true, anything else false. */
  public boolean getBooleanValue()
  {
    return value.equalsIgnoreCase("true") || value.equals("1");
  }

  public int getIntValue()
  {
    // Throws NumberFormatException when the value is not a decimal integer.
    return Integer.parseInt(value);
  }
}
