/*
 * Holds shared constants and the common state of a crypto provider. Static fields give line-break
 * text and bytes, the platform line and file separators, and a process-wide flag for using the
 * platform security API. That flag is switched off on Dalvik and can be changed through
 * applyConfig. Each instance keeps a charset state seeded from the default locale, a sync object
 * that must not be null, and a stored exception plus a pending exception that
 * throwPendingException raises and clears. It also offers small string and number helpers, such as
 * a lenient parseInt.
 */
package ObraZo;

import java.io.File;
import java.util.Locale;

/**<b>Base class for crypto providers.</b> */
public class ProviderBase
{
  /** Error code constant. */
  public static final int ERROR_CODE_0   = 0;

  /** Error code constant. */
  public static final int ERROR_CODE_508 = 508;
  public static final int ERROR_CODE_201 = 201;
  public static final int ERROR_CODE_202 = 202;
  public static final int ERROR_CODE_285 = 285;
  public static final int ERROR_CODE_301 = 301;
  public static final int ERROR_CODE_303 = 303;
  public static final int ERROR_CODE_304 = 304;
  public static final int ERROR_CODE_305 = 305;
  public static final int ERROR_CODE_306 = 306;
  public static final int ERROR_CODE_699 = 699;
  public static final int ERROR_CODE_700 = 700;
  public static final int ERROR_CODE_702 = 702;

  /** Error code constant. */
  public static final int ERROR_CODE_MINUS_1 = -1;



  protected static final int   BUFFER_SIZE         = 65536;

  public static final byte[] EMPTY_BYTES      = new byte[0];
  public static final char[] EMPTY_CHARS      = new char[0];
  public static final String EMPTY_STRING     = "";

  /**
   * Character codes of CR and LF; CsvWriter compares characters against them to drop line breaks.
   */
  public static final int CR_CHAR  = 13;
  public static final int LF_CHAR  = 10;

  public static final String CR    = "\r";
  public static final String LF    = "\n";
  public static final String CRLF  = "\r\n"; // CR+LF
  public static final String COLON = ":";


  public static final int LEVEL_1 = 1;
  public static final int LEVEL_2 = 2;
  public static final int LEVEL_3 = 3;

  public static final int CHARSET_MODE_0 = 0;
  public static final int CHARSET_MODE_1 = 1;
  public static final int CHARSET_MODE_2 = 2;
  public static final int CHARSET_MODE_3 = 3;

  public static final int CHARSET_0 = 0;
  public static final int CHARSET_1 = 1;
  public static final int CHARSET_2 = 2;
  public static final int CHARSET_3 = 3;

  public static final int DEFAULT_MODE = CHARSET_MODE_0;


  /**
   * These arrays are allocated zero-filled here and get their CR and LF bytes in the static block
   * below.
   */
  public static final byte[] CR_BYTES    = new byte[1];
  public static final byte[] LF_BYTES    = new byte[1];
  public static final byte[] CRLF_BYTES  = new byte[2];
  public static final byte[] DOUBLE_CRLF_BYTES = new byte[4];

  static
  {
    CR_BYTES[0] = 0x0D;
    LF_BYTES[0] = 0x0A;

    CRLF_BYTES[0] = 0x0D;
    CRLF_BYTES[1] = 0x0A;

    DOUBLE_CRLF_BYTES[0] = 0x0D;
    DOUBLE_CRLF_BYTES[1] = 0x0A;
    DOUBLE_CRLF_BYTES[2] = 0x0D;
    DOUBLE_CRLF_BYTES[3] = 0x0A;
  }


  // Line separator read once and used in all functions
  public static String LINE_SEPARATOR       = System.getProperty("line.separator", CRLF);
  /**
   * Both values are read once when the class loads; a missing line.separator property falls back
   * to CRLF.
   */
  public static byte[] LINE_SEPARATOR_BYTES = TextConverter.toBytes(LINE_SEPARATOR);
  public static String FILE_SEPARATOR       = File.separator;

  /** Flag that indicates whether the platform security API will be used by the provider.
    * In case of Dalvik it is false. */
  public static boolean usePlatformSecurityApi = true;  // default
  /**
   * These flags are static, so a setting made through one provider's applyConfig applies to every
   * provider in the process.
   */
  public static boolean useManagedSecurityApi  = false; // default

  /**
   * The VM name is compared case-insensitively; any other VM, or none reported, keeps the default
   * of true.
   */
  static
  {
    String vmname = System.getProperty("java.vm.name");
    if((vmname != null) && vmname.equalsIgnoreCase("Dalvik"))
    {
      usePlatformSecurityApi = false;
    }
  }


  /** Indicator signalling that provider is closed. */
  public boolean                     closed           = false;

  /** Used to store charset information. */
  protected CharsetState                 charsetState = new CharsetState(false);

  /** Exception that was not catched in the API call. */
  protected ErrorMessages                       exception        = null;

  /** Pending Exception. */
  protected ErrorMessages                       pendingException = null;

  /** Synchronization flag used for managed ( explicitly synchronized ) objects only. */
  protected boolean                  syncFlag         = false;

  /** Synchronization object. */
  protected Object                   syncObject       = null;


  /** Constructs new instance. */
  protected ProviderBase(Object syncObject)
  {
    // The sync object is set first, so a null one makes construction throw error 202 before
    // charset detection runs.
    setSyncObject(syncObject);
    setCharsetMode(detectCharsetMode());
  }

  public Object getSyncObject()
  {
    return syncObject;
  }

  public void setSyncObject(Object syncObject)
  {
    // Rejecting null keeps the synchronized blocks in setException and throwPendingException from
    // failing on a null lock.
    if(syncObject != null)
    {
      this.syncObject = syncObject;
    }
    else
    {
      throw new ErrorMessages(ERROR_CODE_202, "Synchronization object cannot be null.");
    }
  }


  /**
   * Detects charset mode based on default locale
   * @return 0 if locale is neither Japan nor Japanese, 1 otherwise.
   */

  protected int detectCharsetMode()
  {
    Locale locale = Locale.getDefault();

    // Locale.equals compares every field, so only ja_JP or plain ja give 1; ja_JP with a variant,
    // or en_US, give 0.
    return locale.equals(Locale.JAPAN) || locale.equals(Locale.JAPANESE) ? 1 : 0;
  }


  public void setFlag(boolean flag) throws ErrorMessages
  {
    ;
  }


  /**
   * Sets charset mode
   * @param mode New charset mode.
   */

  public void setCharsetMode(int mode)
  {
    this.charsetState.setMode(mode);
  }


  /**
   * Returns current charset mode.
   * @return current charset mode.
   */

  public int getCharsetMode()
  {
    return this.charsetState.getMode();
  }


  /**
   * Sets charset
   * @param charset New charset.
   */

  public void setCharset(String charset)
  {
    this.charsetState.setCharset(charset);
  }


  /**
   * Returns current charset
   * @return charset Current charset
   */

  public String getCharset()
  {
    return this.charsetState.getCharset();
  }


  /** 
   * Sets exception that was not catched on server side.  This method is called by API
   * to report an exception that occurred during command processing.
   * Passing null clears the saved exception.
   * @param ex Exception that occurred.
   */

  public void setException(Exception ex)
  {
    synchronized(syncObject)
    {
      if(ex == null)
      {
        exception = null;
      }
      else
      {
        // Only the first exception is kept, and later ones are ignored until it is cleared.
        // Exceptions that are not ErrorMessages are wrapped.
        if(exception == null)
        {
          exception = ex instanceof ErrorMessages ? (ErrorMessages) ex : new ErrorMessages(ex);
        }
      }
    }
  }


  protected ErrorMessages getException()
  {
    return exception;
  }


  /** 
   * Throws saved exception if one exists and resets exception data.
   * @throws ErrorMessages
   */
  
  protected void throwPendingException() throws ErrorMessages
  {
    synchronized(syncObject)
    {
      // The stored exception is thrown first and the finally block clears it. Because the throw
      // leaves the method, a pending exception is raised only on a later call. Example: with both
      // set, the first call throws the stored one and the second call throws the pending one.
      if(exception != null)
      {
        try
        {
          throw exception;  // clears exception data
        }
        finally
        {
          exception = null;
        }
      }

      if(pendingException != null)
      {
        try
        {
          throw pendingException;
        }
        finally
        {
          pendingException = null;
        }
      }
    }
  }


  public void setPendingException(ErrorMessages ex)
  {
    // Replaces any earlier pending exception; null clears it.
    pendingException = ex;
  }


  protected String applyConfig(ConfigSetting cfg) throws ErrorMessages
  {
    String res = "";

    // Each known name either answers a query with its current value as text, or sets the value and
    // returns an empty string. charset and encoding are aliases, and any other name throws error
    // 202.
    if (cfg.hasName("UsePlatformSecurityAPI"))
    {
      if(cfg.isQuery())
      {
        res = "" + usePlatformSecurityApi;
      }
      else
      {
        usePlatformSecurityApi = cfg.getBooleanValue();
      }
    }

    else if (cfg.hasName("UseManagedSecurityAPI"))
    {
      // UseManagedSecurityAPI is kept as the inverse of usePlatformSecurityApi: setting it true
      // sets that flag false, and a query reports its negation.
      if(cfg.isQuery())
      {
        res = "" + !usePlatformSecurityApi;
      }
      else
      {
        usePlatformSecurityApi = !cfg.getBooleanValue();
      }
    }

    else if (cfg.hasName("charset") || cfg.hasName("encoding"))
    {
      if(cfg.isQuery())
      {
        res = getCharset();
      }
      else
      {
        setCharset(cfg.getValue());
      }
      
    }
    else if (cfg.hasName("charsetmode"))
    {                 
      if(cfg.isQuery())  
      {
        res = "" + getCharsetMode();
      }
      else
      {
        setCharsetMode(cfg.getIntValue()); 
      } 
    } 

    else
    {
      throw new ErrorMessages(ERROR_CODE_202, "Unknown config property name \"" + cfg.getName() + "\".");
    }

    return res;
  }


  /**
   * Retrieves or sets config property value.
   * @param setting Configuration setting.
   * @return Value associated with config property.
   * @throws ErrorMessages If property does not exist.
   */

  public String getProperty(String setting) throws ErrorMessages
  {
    // ConfigSetting decides whether the text queries or sets a property; either way, applyConfig
    // does the work.
    return applyConfig(new ConfigSetting(setting));
  }


  public void reportStatus(ErrorMessages ex)
  {
    // A null status is reported as code 0 with the message OK.
    if(ex != null)
    {
      onStatus(ex.getCode(), ex.getMessage());
    }
    else
    {
      onStatus(ERROR_CODE_0, "OK");
    }
  }


  public void onStatus(int status, String description)
  {
    // to be overridden by components, e.g. as log file writing.
  }
  
  
  public int getLength(String s)
  {
    return s.length();
  }


  public int compareStrings(String a, String b)
  {
    return a.compareTo(b);
  }


  public int compareStringsIgnoreCase(String a, String b)
  {
    // Both strings are lower-cased with the default locale before comparing.
    return a.toLowerCase().compareTo(b.toLowerCase());
  }


  public int compareStringsPrefix(String a, String b, int prefixLen)
  {
    int p=0, q=0;

    m_lmp:
    {
      // Each string is limited through TextConverter.substring to its first min(length, prefixLen)
      // characters. Example: apple and apricot with prefixLen 2 both give ap and compare as 0;
      // with prefixLen 3, app is compared with apr.
      p = Math.min(a.length(), prefixLen);
      if (p!=0) break m_lmp;
    }

    m_lmp:
    {
      q = Math.min(b.length(), prefixLen);
      if (q!=0) break m_lmp;
    }

    return TextConverter.substring(a, 0, p).compareTo(TextConverter.substring(b, 0, q));
  }


  /**
  * Parses the leading digits of the string &lt;str&gt; (after an optional
  * sign) returning the integer value corresponding to the number
  * read. The parsing will stop when non-digit character is
  * encountered.
  *
  * @param str string to parse.
  * @return int value formed from digits found in string.
  */

  public int parseInt(String str)
  {
    if(str == null || str.length() == 0)
    {
      return 0;
    }

    int idx=0, i=0;

    // A leading - or + is skipped, so the digit scan starts after it.
    if('-' == str.charAt(0))
    {
      idx++;
    }
    // Accept also leading plus sign
    else if('+' == str.charAt(0))
    {
      idx++;
    }

    i = idx;
    while(i < str.length() && str.charAt(i) >= '0' && str.charAt(i) <= '9')
    {
      i++;
    }

    try
    {
      // For a minus sign, idx steps back so the sign is part of the parsed text; a plus sign stays
      // excluded. Example: -42abc gives "-42" and -42, while +7x gives 7.
      if('-' == str.charAt(0))
      {
        idx--;
      }

      return Integer.parseInt(TextConverter.substring(str, idx, i));
    }
    catch(Exception ex)
    {
      // Text with no digits (an empty substring, or "-" alone) or a value outside int range ends
      // here with 0. Example: abc or 99999999999 give 0.
      return 0;
    }
  }


  public int parseIntValue(String s)
  {
	  return parseInt(s);
  }


  //-----------------------------------------------------
  // Static interface
  //-----------------------------------------------------

  public static String booleanToString(boolean val)
  {
    // Booleans are rendered as 1 and 0 rather than true and false.
    return val ? "1" : "0";
  }


  public static String intToString(int val)
  {
    return "" + val;
  }


  public static String stringValue(String s)
  {
    return s;
  }

} /* end of class ProviderBase */
