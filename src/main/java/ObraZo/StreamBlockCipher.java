/*
 * Each update call XORs the input bytes with a key stream block, which is refilled only when a
 * feedback segment starts, and shifts every finished segment of cipher text into the register. The
 * used counter carries the position within a segment across calls, so a stream may be split
 * anywhere between update calls.
 */
package ObraZo;

/**
 * A block cipher run as a stream in cipher feedback (CFB) mode: the forward block function of the
 * register gives the key stream, and each feedbackSize bytes of cipher text shift into the
 * register. Both directions use only the forward function, so the subclass supplies just
 * processBlock, which encrypts block in place. Calls may be of any length; bufferSize is the
 * chunk size a caller feeds and needs no buffer here.
 */
abstract class StreamBlockCipher
{
    /** The flags bit that selects decryption. */
    static final int DECRYPT = 1;

    /**
     * The working block is loaded from the register, encrypted in place by processBlock, and then
     * read as key stream.
     */
    protected byte[] block;
    /**
     * Neither flag is set here, and update refuses to run until both are true.
     */
    protected boolean keyInitialized;
    protected boolean ivInitialized;

    /**
     * The shift register starts as a clone of the IV, so the caller's array is never changed.
     */
    private byte[] register;
    /**
     * Holds the cipher text of the current segment, while used counts its bytes from 0 up to
     * feedback.length - 1 between calls.
     */
    private byte[] feedback;
    private int used;
    protected boolean decrypting;

    StreamBlockCipher(byte iv[], int blockSize, int feedbackSize, int bufferSize, int flags)
    {
        if (iv == null || iv.length != blockSize)
            throw new CryptoException(123, "The specified IV is invalid.");
        block = new byte[blockSize];
        register = iv.clone();
        feedback = new byte[feedbackSize];
        decrypting = (flags & DECRYPT) != 0;
    }

    protected abstract void processBlock() throws Exception;

    /** Encrypts or decrypts the next length bytes of the stream. */
    public byte[] update(byte[] data, int offset, int length) throws Exception
    {
        if (!keyInitialized || !ivInitialized)
            throw new CryptoException(102, "No Key specified.");
        byte[] out = new byte[length];
        for (int i = 0; i < length; i++)
        {
            // A new segment starts here, so the current register is encrypted to give its key
            // stream.
            if (used == 0)
            {
                System.arraycopy(register, 0, block, 0, block.length);
                processBlock();
            }
            out[i] = (byte)(data[offset + i] ^ block[used]);
            // The feedback is always cipher text: the input when decrypting and the output when
            // encrypting. This keeps both sides' registers in step.
            feedback[used] = decrypting ? data[offset + i] : out[i];
            if (++used == feedback.length)
            {
                // Shifts the register left by one segment and appends that segment's cipher text.
                // With an 8-byte block and 1-byte feedback, register bytes 1..7 move to 0..6 and
                // the cipher byte goes to 7.
                int keep = register.length - used;
                System.arraycopy(register, used, register, 0, keep);
                System.arraycopy(feedback, 0, register, keep, used);
                used = 0;
            }
        }
        return out;
    }
}
