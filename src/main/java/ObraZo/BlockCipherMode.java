/*
 * Runs a whole byte array through the StreamBlockCipher machinery in one call, adding or stripping
 * block-sized padding around update when padding is 1. The constructor marks the key and IV as
 * initialized, and each block comes from the subclass's runCipher through processBlock. canEncrypt
 * and canDecrypt both start false, so a subclass must set the directions it allows or transform
 * refuses them.
 */
package ObraZo;

import java.util.Arrays;

/**
 * A block cipher in CFB mode that transforms one byte array, with padding 0 (none) or 1 (PKCS#5
 * to whole blocks) and operation 0 (encrypt) or StreamBlockCipher.DECRYPT. The subclass supplies
 * runCipher, the forward block function on block, and says which directions it allows.
 */
abstract class BlockCipherMode extends StreamBlockCipher
{
    protected boolean canEncrypt;
    protected boolean canDecrypt;

    private int padding;

    BlockCipherMode(byte[] iv, int blockSize, int feedbackSize, int padding, int operation)
    {
        super(iv, blockSize, feedbackSize, 0, operation);
        this.padding = padding;
        keyInitialized = true;
        ivInitialized = true;
    }

    protected abstract void runCipher() throws Exception;

    @Override
    protected void processBlock() throws Exception
    {
        runCipher();
    }

    /** Encrypts or decrypts the whole array. */
    public byte[] transform(byte[] data) throws Exception
    {
        if (decrypting ? !canDecrypt : !canEncrypt)
            throw new CryptoException(124, "This cipher cannot " + (decrypting ? "decrypt." : "encrypt."));
        if (padding == 0)
            return update(data, 0, data.length);
        if (!decrypting)
        {
            // pad is always 1 to block.length: with a 16-byte block, 20 bytes gain 12 bytes of
            // value 12, and 32 bytes gain a whole extra block of 16s.
            int pad = block.length - data.length % block.length;
            byte[] padded = Arrays.copyOf(data, data.length + pad);
            Arrays.fill(padded, data.length, padded.length, (byte)pad);
            return update(padded, 0, padded.length);
        }
        byte[] out = update(data, 0, data.length);
        // The last plaintext byte gives the count to strip; an empty result gives 0, which the
        // check rejects as error 126.
        int pad = out.length == 0 ? 0 : out[out.length - 1];
        if (pad < 1 || pad > block.length || out.length % block.length != 0)
            throw new CryptoException(126, "The padding is invalid.");
        return Arrays.copyOf(out, out.length - pad);
    }
}
