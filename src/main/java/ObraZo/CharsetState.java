/*
 * Holds a provider's charset mode, starting at ProviderBase.DEFAULT_MODE, and a charset name; both
 * setters store what they are given without checking it.
 */
package ObraZo;

import java.nio.charset.Charset;

/** Charset mode and charset name of a provider. */
public class CharsetState
{
  private int    mode    = ProviderBase.DEFAULT_MODE;
  private String charset;

  /**
   * @param unicode true starts with UTF-8, false with the platform's default charset.
   */
  public CharsetState(boolean unicode)
  {
    charset = unicode ? "UTF-8" : Charset.defaultCharset().name();
  }

  public void setMode(int mode)
  {
    this.mode = mode;
  }

  public int getMode()
  {
    return mode;
  }

  public void setCharset(String charset)
  {
    this.charset = charset;
  }

  public String getCharset()
  {
    return charset;
  }
}
