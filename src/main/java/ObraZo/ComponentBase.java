/*
 * Base component that adds an input document, XML namespace settings, fine-level logging and a
 * placeholder formatter to ProviderBase.
 */
package ObraZo;

import java.util.Properties;
import java.util.logging.Logger;

/**
 * A component on ProviderBase with an input document, a log and message formatting.
 */
class ComponentBase extends ProviderBase
{
  protected static final Logger logger = Logger.getLogger("ObraZo");

  private ProcessorInput input = null;
  /** Namespace declarations (prefix to URI) that the XML this component writes declares. */
  private Properties xmlSettings = new Properties();

  public ComponentBase()
  {
    // Each instance gets its own lock object; pass a shared one to the other constructor to
    // synchronise several components.
    this(new Object());
  }

  public ComponentBase(Object syncObject)
  {
    super(syncObject);
  }

  public void setInput(ProcessorInput input)
  {
    this.input = input;
  }

  public ProcessorInput getInput()
  {
    return input;
  }

  public Properties getXmlSettings()
  {
    return xmlSettings;
  }

  protected void log(String message)
  {
    logger.fine(message);
  }

  /**
   * The pattern with {0}, {1}... replaced by the arguments.
   */
  public static String format(String pattern, String... args)
  {
    // Every occurrence of each {i} is replaced literally: format("{0}-{1}", "a", "b") gives "a-b",
    // and placeholders without an argument stay as they are.
    for (int i = 0; i < args.length; i++)
      pattern = pattern.replace("{" + i + "}", String.valueOf(args[i]));
    return pattern;
  }

  public static boolean textEquals(String a, String b)
  {
    return BytesUtil.textEquals(a, b);
  }
}
