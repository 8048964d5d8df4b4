/*
 * Computes a raw signature over a byte buffer. Callers set the hash choice, key and input, then
 * call sign and read getSignature.
 */
package ObraZo;

import java.security.PrivateKey;
import java.security.Signature;

/**
 * Signs input data with the private key of a certificate through the JDK's Signature.
 */
class SignerBase extends ProviderBase
{
    private final String keyAlgorithm;
    /**
     * Any value other than 2, including the default 0, selects SHA-1.
     */
    private int hashAlgorithm = 0;
    private PrivateKey key = null;
    private byte[] input = EMPTY_BYTES;
    /**
     * Stays EMPTY_BYTES until sign succeeds, so getSignature before sign returns that array.
     */
    private byte[] signature = EMPTY_BYTES;

    protected SignerBase(String keyAlgorithm, Object syncObject)
    {
        super(syncObject);
        this.keyAlgorithm = keyAlgorithm;
    }

    /** 0 signs with SHA-1, 2 with SHA-256. */
    public void setHashAlgorithm(int value)
    {
        hashAlgorithm = value;
    }

    public void setKey(CertInfo cert)
    {
        key = cert.getPrivateKey();
    }

    public void setInputData(byte[] data)
    {
        input = data;
    }

    public void sign()
    {
        try
        {
            // With keyAlgorithm "RSA" and hashAlgorithm 2 the name is "SHA256withRSA"; with 0 it
            // is "SHA1withRSA".
            Signature s = Signature.getInstance((hashAlgorithm == 2 ? "SHA256" : "SHA1") + "with" + keyAlgorithm);
            s.initSign(key);
            s.update(input);
            signature = s.sign();
        }
        catch (Exception e)
        {
            // Any failure becomes error 105, such as an unknown algorithm name or a key that does
            // not suit it.
            throw new SmimeException(105, keyAlgorithm + " key parameters incorrect: " + SmimeException.describe(e));
        }
    }

    public byte[] getSignature()
    {
        return signature;
    }
}
