package ObraZo;

public class CipherSpec extends SymmetricAlgorithm
{
  private int keyBits       = 0;
  private int blockBits     = 0;


  public CipherSpec()
  {
    legalKeySizes = new KeySizes[] { new KeySizes(128,128,0) };
    legalBlockSizes = new KeySizes[] { new KeySizes(64,64,0) };
    keyBits    = 64;
    blockSize = 64;
    ivSize = 64;
    keySize = 128;
    mode = 1;
    padding = 1;
  }

  /** Generate a random key */
  @Override
  public void generateKey() throws CryptoException
  {
    setKey(RandomBytes.next(keySize/8));
  }


  /** Generate a random IV */
  @Override
  public void generateIV() throws CryptoException
  {
    setIV(RandomBytes.next(ivSize/8));
  }


  /** Create a BlockEncryptor instance for encryption */
  @Override
  public CryptoTransform createEncryptor(byte[] keyBytes, byte[] IV) throws CryptoException
  {
    return new BlockEncryptor(keyBytes, IV, mode, padding, keyBits, blockBits);
  }


  /** Create a BlockDecryptor instance for decryption */
  @Override
  public CryptoTransform createDecryptor(byte[] keyBytes, byte[] IV) throws CryptoException
  {
    return new BlockDecryptor(keyBytes, IV, mode, padding, keyBits, blockBits);
  }

} /* end match class CipherSpec */
