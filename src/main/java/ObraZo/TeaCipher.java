/*
 * Static helpers for a 64-bit block cipher of the TEA family. parseKey turns 16 key bytes into
 * four big-endian ints. encrypt and decrypt transform the first 8 bytes of data in place as two
 * big-endian halves, y and z. Decryption inverts encryption only when the key, rounds and codec
 * all match.
 */
package ObraZo;

public class TeaCipher extends BlockCipherSpec
{

    //---------------------------------------------------------------------------------------
	// Private methods
	//---------------------------------------------------------------------------------------

    private static int readInt(byte[] data, int offset)
    {
        // Masking each shifted byte removes the sign extension of negative bytes; bytes 01 02 03
        // 04 give 0x01020304.
        return ((data[offset+0] << 24) & 0xFF000000)
             | ((data[offset+1] << 16) & 0x00FF0000)
             | ((data[offset+2] << 8)  & 0x0000FF00)
             | ((data[offset+3]) 	   & 0x000000FF);
    }

    private static void writeInt(int value, byte[] data, int offset)
    {
        data[offset+0] = (byte)(value >>> 32 - Byte.SIZE );
        data[offset+1] = (byte)(value >>> 32 - 2*Byte.SIZE );
        data[offset+2] = (byte)(value >>> 32 - 3*Byte.SIZE );
        data[offset+3] = (byte)(value);                                       
    }
    
    //---------------------------------------------------------------------------------------
    static void parseKey(byte[] data, int[] key)
	{
		for (int i = 0; i < 4; i++)
		{
			key[i] = readInt(data, i*4);;
		}
	}

    //---------------------------------------------------------------------------------------

	// codec 0 groups the shift terms differently from the standard TEA round
	static void encrypt(byte[] data, int[] key, int rounds, int codec)
	{
        int sum = 0;
        int delta = 0x9E3779B9;
        int n = rounds;

		// Retrieve the current block to be encrypted.
	    int y = readInt(data, 0);
	    int z = readInt(data, 4);
	    
	    if(codec == 0)
	    {
	        while (n-- > 0)
	        {
	            // Java applies additive operators before shifts and shifts before ^. This line
	            // therefore reads (z << 4) ^ ((z >>> 5) + z) ^ (sum + key[sum & 3]), while the
	            // codec 1 line computes ((z << 4 ^ z >>> 5) + z) ^ (sum + key[sum & 3]).
	            y += z << 4 ^ (z >>> 5) + z ^ sum + key[sum & 3];
	            sum += delta;
	            z += y << 4 ^ (y >>> 5) + y ^ sum + key[sum >>> 11 & 3];
	        }
	    }
	    else
	    {
	        while(n-- > 0)
	        {
	            y += (z << 4 ^ (z >>> 5)) + z ^ sum + key[sum & 3];
	            sum += delta;
	            z += (y << 4 ^ (y >>> 5)) + y ^ sum + key[(sum >>> 11) & 3];
	        }
	    }
	    writeInt(y, data, 0);
		writeInt(z, data, 4);
	}

    //---------------------------------------------------------------------------------------

	static void decrypt(byte[] data, int[] key, int rounds, int codec)
	{
        int delta = 0x9E3779B9;
		
    	int q = rounds;
		// Decryption starts from the sum that encryption ends with: delta times rounds, wrapped to
		// 32 bits. For 32 rounds, 0x9E3779B9 * 32 wraps to 0xC6EF3720, the constant used here.
		int sum = (rounds == 32) ?  0xc6ef3720 : delta * q;

        // Retrieve the current block to be decrypted. 
	    int y = readInt(data, 0);
	    int z = readInt(data, 4);
	    
	    if(codec == 0)
	    {
	        while(q-- > 0)
	        {
	            z -= y << 4 ^ (y >>> 5) + y ^ sum + key[sum >>> 11 & 3];
	            sum -= delta;
	            y -= z << 4 ^ (z >>> 5) + z ^ sum + key[sum & 3];
	        }
	    }
	    else
	    {
	        while(q-- > 0)
	        {
	           z -= (y << 4 ^ y >>> 5) + y ^ sum + key[sum >>> 11 & 3];
	           sum -= delta;
	           y -= (z << 4 ^ z >>> 5) + z ^ sum + key[sum & 3];
	        }
	    }
	    writeInt(y, data, 0);
		writeInt(z, data, 4);
	}

	//---------------------------------------------------------------------------------------
}
