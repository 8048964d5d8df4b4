package ObraZo;

import static org.junit.Assert.*;
import java.io.IOException;
import org.junit.Test;

public class ProviderBaseTest
{
  @Test
  public void getPropertyReadsAndSets()
  {
    ProviderBase p = new Encoder(null, new Object());
    assertEquals("", p.getProperty("charset=Shift_JIS"));
    assertEquals("Shift_JIS", p.getProperty("Charset"));
    p.getProperty("charsetmode=1");
    assertEquals("1", p.getProperty("charsetmode"));
    boolean old = ProviderBase.usePlatformSecurityApi;
    try
    {
      p.getProperty("UsePlatformSecurityAPI=false");
      assertEquals("false", p.getProperty("UsePlatformSecurityAPI"));
      assertEquals("true", p.getProperty("UseManagedSecurityAPI"));
      p.getProperty("UseManagedSecurityAPI=false");
      assertEquals("true", p.getProperty("UsePlatformSecurityAPI"));
    }
    finally
    {
      ProviderBase.usePlatformSecurityApi = old;
    }
    try { p.getProperty("nope"); fail(); } catch (ErrorMessages e) { assertEquals(202, e.getCode()); }
  }

  @Test
  public void parseIntAndComparisons()
  {
    ProviderBase p = new Encoder(null, new Object());
    assertEquals(-12, p.parseInt("-12ab"));
    assertEquals(7, p.parseInt("+7"));
    assertEquals(0, p.parseInt("x"));
    assertEquals(0, p.compareStringsPrefix("abcX", "abcY", 3));
    assertTrue(p.compareStringsPrefix("abcX", "abcY", 4) < 0);
    assertEquals(0, p.compareStringsIgnoreCase("AB", "ab"));
  }

  @Test
  public void pendingExceptionRoundTrip()
  {
    ProviderBase p = new Encoder(null, new Object());
    p.setException(new IOException("disk"));
    p.setException(new IOException("later"));
    p.setPendingException(new ErrorMessages(5, "pending"));
    try { p.throwPendingException(); fail(); } catch (ErrorMessages e) { assertEquals("disk", e.getMessage()); }
    try { p.throwPendingException(); fail(); } catch (ErrorMessages e) { assertEquals(5, e.getCode()); }
    p.throwPendingException();
  }
}
