/*
 * Signs with the JDK RSA cipher in encrypt mode, under a private key built from the modulus and
 * private exponent alone; the static sign needs no instance, and the constructor hands the name
 * RSA and the lock object to SignerBase.
 */
package ObraZo;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.RSAPrivateKeySpec;
import javax.crypto.Cipher;

/**
 * RSA signing through the JDK.
 */
class RsaSigner extends SignerBase
{
    public RsaSigner(Object owner, Object syncObject)
    {
        super("RSA", syncObject);
    }

    /**
     * Signs data with the private key given by its modulus and private exponent (unsigned
     * big-endian bytes): with pkcs1, data (a DigestInfo) gets PKCS#1 v1.5 signature padding first;
     * without, it is used as it is.
     */
    public static byte[] sign(byte[] data, byte[] modulus, byte[] privateExponent, boolean pkcs1)
    {
        try
        {
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(
                new RSAPrivateKeySpec(new BigInteger(1, modulus), new BigInteger(1, privateExponent)));
            // With PKCS1Padding the data can be at most k minus 11 bytes for a k-byte modulus,
            // which is 245 for a 2048-bit key, so a 51-byte SHA-256 DigestInfo fits; the result is
            // always k bytes.
            Cipher rsa = Cipher.getInstance(pkcs1 ? "RSA/ECB/PKCS1Padding" : "RSA/ECB/NoPadding");
            rsa.init(Cipher.ENCRYPT_MODE, key);
            return rsa.doFinal(data);
        }
        catch (GeneralSecurityException e)
        {
            throw new SmimeException(105, "RSA key parameters incorrect: " + SmimeException.describe(e));
        }
    }
}
