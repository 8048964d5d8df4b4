/*
 * Holds input, key and algorithm as state. compute turns them into an HMAC-SHA1 hash that is kept
 * until the next compute, and getHash returns it raw or as base64. Set the key and the input
 * before compute; before any compute, the stored hash is the empty array.
 */
package ObraZo;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Computes a keyed hash of its input: algorithm 11 is HMAC-SHA1.
 */
class HashCalculator extends ProviderBase
{
    private int algorithm = 11;
    private boolean encodeOutput = false;
    private byte[] input = EMPTY_BYTES;
    private byte[] key = EMPTY_BYTES;
    private byte[] hash = EMPTY_BYTES;

    public HashCalculator(Object owner, Object syncObject)
    {
        super(syncObject);
    }

    public void setAlgorithm(int value)
    {
        algorithm = value;
    }

    /** When set, getHash gives the base64 text of the hash. */
    public void setEncodeOutput(boolean value)
    {
        encodeOutput = value;
    }

    public void setInput(byte[] data)
    {
        input = data;
    }

    public void setKey(byte[] value)
    {
        key = value;
    }

    public void compute()
    {
        // Any other algorithm value fails with code 220, and the previous hash is kept.
        if (algorithm != 11)
            throw new HashException(220, "Unsupported hash algorithm " + algorithm + ".");
        try
        {
            Mac mac = Mac.getInstance("HmacSHA1");
            // HMAC pads the key with zero bytes, so a single zero byte stands for the empty key.
            mac.init(new SecretKeySpec(key.length == 0 ? new byte[1] : key, "HmacSHA1"));
            hash = mac.doFinal(input);
        }
        catch (Exception e)
        {
            // Any provider failure is rethrown as a HashException with the same code and its text
            // appended.
            throw new HashException(220, "Unable to compute hash: " + HashException.messageOf(e));
        }
    }

    public byte[] getHash()
    {
        // The flag is read here, not in compute, so changing it after computing still takes
        // effect.
        return encodeOutput ? Base64.encode(hash, false) : hash;
    }
}
