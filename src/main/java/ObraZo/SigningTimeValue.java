/*
 * Produces the current time as UTCTime text for the signing-time attribute.
 */
package ObraZo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * The value of the signing-time attribute, a UTCTime.
 */
class SigningTimeValue extends AsnPrimitive
{
  public SigningTimeValue()
  {
    // universal UTCTime
    tag = 23;
  }

  public void setToNow()
  {
    SimpleDateFormat format = new SimpleDateFormat("yyMMddHHmmss'Z'");
    // Formatting in UTC matches the trailing Z; the local zone would shift the stamp by its
    // offset.
    format.setTimeZone(TimeZone.getTimeZone("UTC"));
    data = Base64.toBytes(format.format(new Date()));
  }
}
