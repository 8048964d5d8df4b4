package ObraZo;

/**
 * Block cipher in a stream mode over 16-byte blocks, with the key schedule prepared once in the
 * constructor into subkeys and tables. processBlock transforms the current block with them.
 */
class ModeCipher extends StreamBlockCipher
{

    ModeCipher(byte key[], byte iv[], int bufferSize, int flags)
    {
        super(iv, 16, 16, bufferSize, flags);
        subkeys = new int[40];
        tables = new int[1024];
        BlockCipherCore.setupKey(key, subkeys, tables);
        // The key and IV are supplied to the constructor, so both are marked ready at once.
        keyInitialized = true;
        ivInitialized = true;
    }

    @Override
    protected void processBlock()
        throws Exception
    {
        BlockCipherCore.transformBlock(block, subkeys, tables);
    }

    private int subkeys[];
    private int tables[];
}
