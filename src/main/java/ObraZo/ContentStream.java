/*
 * Wraps a stream so every byte read is fed into a named JDK message digest.
 */
package ObraZo;

import java.io.InputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The content to sign: reading it also digests what was read.
 */
class ContentStream extends DigestInputStream
{
    /**
     * @param algorithm The digest, by its JDK name (SHA-256 and so on).
     */
    public ContentStream(InputStream in, String algorithm) throws NoSuchAlgorithmException
    {
        super(in, MessageDigest.getInstance(algorithm));
    }

    /**
     * The digest of all that was read.
     */
    public byte[] digest()
    {
        // MessageDigest.digest finishes and resets, so a second call covers only bytes read since
        // the first.
        return getMessageDigest().digest();
    }
}
