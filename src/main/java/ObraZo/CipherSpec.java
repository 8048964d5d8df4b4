/*
 * Configures a block cipher with one 128-bit key size, a 64-bit block and IV, 64-bit feedback, and
 * mode and padding both set to 1. It hands those settings to BlockEncryptor and BlockDecryptor.
 */
package ObraZo;

public class CipherSpec extends BlockCipherBase
{
  private int feedbackBits  = 0;
  private int counterStart  = 0;


  public CipherSpec()
  {
    keySizes = new KeySizeSpec[] { new KeySizeSpec(128,128,0) };
    blockSizes = new KeySizeSpec[] { new KeySizeSpec(64,64,0) };
    feedbackBits = 64;
    blockSize = 64;
    ivSize = 64;
    n_cipherKeyBitsDefault = 128;
    cipherMode = 1;
    paddingMode = 1;
  }

  /** Generate a random key */
  @Override
  public void initKey() throws CryptoException
  {
    // The 128 default key bits divided by 8 give a 16-byte random key.
    setKey(RandomUtil.randomBytes(n_cipherKeyBitsDefault/8));
  }


  /** Generate a random IV */
  @Override
  public void initIv() throws CryptoException
  {
    // An ivSize of 64 divided by 8 gives an 8-byte random IV.
    setIv(RandomUtil.randomBytes(ivSize/8));
  }


  /** Create a BlockEncryptor instance for encryption */
  @Override
  public CipherTransform createEncryptor(byte[] keyBytes, byte[] IV) throws CryptoException
  {
    // Mode, padding, feedback bits and counter start all come from this object's fields, so the
    // encryptor and decryptor use the same settings.
    return new BlockEncryptor(keyBytes, IV, cipherMode, paddingMode, feedbackBits, counterStart);
  }


  /** Create a BlockDecryptor instance for decryption */
  @Override
  public CipherTransform createDecryptor(byte[] keyBytes, byte[] IV) throws CryptoException
  {
    return new BlockDecryptor(keyBytes, IV, cipherMode, paddingMode, feedbackBits, counterStart);
  }

} /* end of class CipherSpec */
