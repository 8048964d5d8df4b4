/*
 * Sets a Keccak digest to a 256-bit output with rate 136 and initialises it; clone builds a fresh
 * instance and copies this one's state across.
 */
package ObraZo;

/** <b>SHA-3 (Keccak) 256-bit message digest</b>. */

public class Hash256Digest extends KeccakDigest
{
  /** 
   * Constructs new instance.
   */
  
  public Hash256Digest()
  {
    digestBits = 256;
    rate = 136;

    try
    {
      init();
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
    Hash256Digest hash = new Hash256Digest();
    copyTo(hash);

    return hash;
  }
} /* end of class Hash256Digest */
