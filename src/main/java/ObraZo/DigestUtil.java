/*
 * Computes a one-shot digest of a byte array by JCA algorithm name.
 */
package ObraZo;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Message digests by name (md5, sha1, sha-256...), through the JDK.
 */
class DigestUtil
{
    public static byte[] hash(String algorithm, byte[] data) throws HashException
    {
        try
        {
            return MessageDigest.getInstance(algorithm).digest(data);
        }
        catch (NoSuchAlgorithmException e)
        {
            // An unknown name becomes HashException code 220 instead of a JDK exception.
            throw new HashException(220, "Unable to compute message digest: " + HashException.messageOf(e));
        }
    }
}
