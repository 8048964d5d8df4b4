package ObraZo;

/**
* The Wrapped Cipher extends the BlockCipherMode object to implement the
* Triple DES algorithm.
*/
class WrappedCipher extends BlockCipherMode
{
    private int[] leftKey = new int[32];
    private int[] rightKey = new int[32];
    private int[] thirdKey = new int[32];

    WrappedCipher(byte[] keyBytes, byte[] appliedIv,
                        int padding, int operation)
    {
        super(appliedIv, 8, 8, padding, operation);

        // Decompose the key into its component keys.
        ObraZo.KeyBytes.expand(keyBytes, 0, leftKey);
        ObraZo.KeyBytes.expand(keyBytes, 8, rightKey);

        // A 24-byte key has a third key; otherwise use 2 key EDE.
        if (keyBytes.length == 24)
            { thirdKey = new int[32]; ObraZo.KeyBytes.expand(keyBytes, 16, thirdKey); }
        else
            { thirdKey = leftKey; }

        canEncrypt = true;
        canDecrypt = true;
    }

    @Override
    protected void runCipher() throws Exception
    {
        // Processes one 8-byte block with all three key schedules.
        ObraZo.CipherCore.processBlock(block, leftKey, rightKey, thirdKey);
    }
}
