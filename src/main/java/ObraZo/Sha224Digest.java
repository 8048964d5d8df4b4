/*
 * Configures the SHA-2 digest for a 224-bit output. reset puts in this digest's own starting
 * state, and clone builds a fresh instance and copies this one's state into it.
 */
package ObraZo;

/** 
 * <b>Sha-224 message digest</b>.
 */

public class Sha224Digest extends Sha2Digest
{

  /** 
   * Constructs new instance.
   */
  
  public Sha224Digest()
  {
    digestBits = 224;

    try
    {
        reset();
    }
    catch(Exception ex) { }
  }


  /**
   * Returns clone of this object.
   * @return clone of this object.
   */
  
  @Override
  public Object clone() throws CloneNotSupportedException
  {
    Sha224Digest hash = new Sha224Digest();
    copyTo(hash);

    return hash;
  }
  
  
  /** 
   * Power on reset.
   * @throws HashException Exception.
   */
  
  @Override
  public void reset() throws HashException
  {
    // The base reset runs first and these eight words then overwrite the state, so every reset
    // starts this digest from the same values.
    super.reset();

    state[0] = 0xC105_9ED8;
    state[1] = 0x367C_D507;
    state[2] = 0x3070_DD17;
    state[3] = 0xF70E_5939;
    state[4] = 0xFFC0_0B31;
    state[5] = 0x6858_1511;
    state[6] = 0x64F9_8FA7;
    state[7] = 0xBEFA_4FA4;
  }
} /* end of class Sha224Digest */
