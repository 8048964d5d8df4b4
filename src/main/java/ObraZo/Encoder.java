/*
 * Base64-encodes a byte array that is held as component state. setInput stores the bytes,
 * encode(FORMAT_BASE64) fills the output, and getOutput returns it.
 */
package ObraZo;

/** Component that encodes its input bytes into its output bytes. */
public class Encoder extends ProviderBase
{
  /** Encoding format: Base64. */
  public static final int FORMAT_BASE64 = 2;

  /** 1 writes the encoded text on one line, 0 breaks it into MIME lines of 76 characters. */
  public int mode = 0;

  private byte[] input  = EMPTY_BYTES;
  private byte[] output = EMPTY_BYTES;

  public Encoder(Object owner, Object syncObject)
  {
    super(syncObject);
  }

  public void setInput(byte[] data)
  {
    input = data;
  }

  public byte[] getOutput()
  {
    return output;
  }

  /**
   * Encodes the input in the given format.
   * @throws ErrorMessages 202 for a format other than FORMAT_BASE64.
   */
  public void encode(int format) throws ErrorMessages
  {
    // Any other format value, including 0, fails before output is assigned, so the previous output
    // is kept.
    if(format != FORMAT_BASE64)
    {
      throw new ErrorMessages(ERROR_CODE_202, "Unsupported encoding format " + format + ".");
    }
    // mode != 1 passes true, which gives the line-broken form described on mode, with 76 as the
    // line width.
    output = BytesUtil.encodeBase64(input, 0, input.length, mode != 1, 76);
  }
}
