/*
 * Encrypts single Twofish blocks with values derived once per key. setupKey must run first: it
 * splits the zero-padded key into even and odd words for the subkeys, and reduces it through the
 * RS constants into the S words that key the four lookup tables. transformBlock then reads only
 * the subkeys and tables, so one setup serves any number of blocks. Only the forward direction is
 * provided.
 */
package ObraZo;

/**
 * The Twofish block function (128-bit block; 128-, 192- or 256-bit key): the key schedule into
 * 40 round subkeys and four 256-entry key-dependent tables (each S-box already multiplied by its
 * MDS column), and the forward transform of one block.
 */
class BlockCipherCore
{
    /** The 4-bit tables t0..t3 of the permutations q0 and q1. */
    private static final String[] Q0 = { "817D6F320B59ECA4", "ECB81235F4A6709D", "BA5E6D90C8F32471", "D7F4126E9B3085CA" };
    private static final String[] Q1 = { "28BDF76E31940AC5", "1E2B4C376DA5F908", "4C75169A0ED82B3F", "B951C3DE647F208A" };
    private static final int[] MDS = { 0x01, 0xEF, 0x5B, 0x5B, 0x5B, 0xEF, 0xEF, 0x01, 0xEF, 0x5B, 0x01, 0xEF, 0xEF, 0x01, 0xEF, 0x5B };
    private static final int[] RS = {
        0x01, 0xA4, 0x55, 0x87, 0x5A, 0x58, 0xDB, 0x9E, 0xA4, 0x56, 0x82, 0xF3, 0x1E, 0xC6, 0x68, 0xE5,
        0x02, 0xA1, 0xFC, 0xC1, 0x47, 0xAE, 0x3D, 0x19, 0xA4, 0x55, 0x87, 0x5A, 0x58, 0xDB, 0x9E, 0x03 };

    /** q0 and q1 as byte permutations. */
    private static final int[][] Q = new int[2][256];

    /**
     * Builds both byte permutations once at class load, so Q is ready before any key setup.
     */
    static
    {
        for (int x = 0; x < 256; x++)
        {
            Q[0][x] = permutation(Q0, x);
            Q[1][x] = permutation(Q1, x);
        }
    }

    /**
     * Splits x into nibbles a (high) and b (low) and mixes them in two rounds, first through t0
     * and t1, then through t2 and t3; the final b becomes the high nibble.
     */
    private static int permutation(String[] t, int x)
    {
        int a = x >>> 4, b = x & 15;
        for (int i = 0; i < 4; i += 2)
        {
            int a1 = a ^ b;
            int b1 = (a ^ ((b >>> 1) | (b << 3)) ^ (a << 3)) & 15;
            a = Character.digit(t[i].charAt(a1), 16);
            b = Character.digit(t[i + 1].charAt(b1), 16);
        }
        return (b << 4) | a;
    }

    /** Multiplies in GF(2^8) modulo the given polynomial. */
    private static int multiply(int a, int b, int poly)
    {
        int r = 0;
        // Each set bit of b adds the current a, and a doubles each step, reduced by poly when bit
        // 7 overflows; multiply(0x80, 2, 0x169) gives 0x100 ^ 0x169 = 0x69.
        for (; b != 0; b >>>= 1, a = (a & 0x80) != 0 ? (a << 1) ^ poly : a << 1)
            if ((b & 1) != 0)
                r ^= a;
        return r;
    }

    /** The bytes of x through the q chain of each position, keyed by the words of list (h without MDS). */
    private static int[] chain(int x, int[] list)
    {
        int[] y = { x & 0xff, (x >>> 8) & 0xff, (x >>> 16) & 0xff, x >>> 24 };
        int k = list.length;
        // Position j passes q[ORDER[j][0]] first when there are four words, then onward.
        int[][] order = { { 1, 1, 0, 0, 1 }, { 0, 1, 1, 0, 0 }, { 0, 0, 0, 1, 1 }, { 1, 0, 1, 1, 0 } };
        // Position j starts at step 4 - k, so a 16-byte key (k = 2) runs steps 2 and 3, XORing
        // byte j of list[1] and then of list[0], before the final permutation at step 4.
        for (int j = 0; j < 4; j++)
            for (int step = 4 - k; step < 4; step++)
                y[j] = Q[order[j][step]][y[j]] ^ ((list[3 - step] >>> (8 * j)) & 0xff);
        for (int j = 0; j < 4; j++)
            y[j] = Q[order[j][4]][y[j]];
        return y;
    }

    /**
     * Multiplies the chained bytes by the MDS matrix: byte j times MDS[4i + j] lands in byte i of
     * the result.
     */
    private static int h(int x, int[] list)
    {
        int[] y = chain(x, list);
        int z = 0;
        for (int j = 0; j < 4; j++)
            for (int i = 0; i < 4; i++)
                z ^= multiply(MDS[4*i + j], y[j], 0x169) << (8 * i);
        return z;
    }

    /** Fills the 40 subkeys and the 4 x 256 key-dependent tables from a key of up to 32 bytes. */
    static void setupKey(byte[] key, int[] subkeys, int[] tables)
    {
        // The word count k rounds up, so a 20-byte key gives k = 3 and copyOf zero-pads it to 24
        // bytes.
        if (key == null || key.length == 0 || key.length > 32)
            throw new CryptoException(122, "The specified key is invalid.");
        int k = key.length <= 16 ? 2 : key.length <= 24 ? 3 : 4;
        byte[] m = java.util.Arrays.copyOf(key, 8 * k);
        int[] even = new int[k], odd = new int[k], s = new int[k];
        // Words are read little-endian; the even-numbered words feed the a half of each subkey
        // pair and the odd-numbered words the b half.
        for (int i = 0; i < 2 * k; i++)
        {
            int word = (m[4*i] & 0xff) | (m[4*i+1] & 0xff) << 8 | (m[4*i+2] & 0xff) << 16 | (m[4*i+3] & 0xff) << 24;
            if (i % 2 == 0) even[i / 2] = word; else odd[i / 2] = word;
        }
        // Each 8-byte group i reduces through the RS constants to one word, stored in reverse
        // order so that the last group lands in s[0].
        for (int i = 0; i < k; i++)
            for (int r = 0; r < 4; r++)
                for (int c = 0; c < 8; c++)
                    s[k - 1 - i] ^= multiply(RS[8*r + c], m[8*i + c] & 0xff, 0x14D) << (8 * r);
        // Index 2i repeated in all four bytes goes through h with the even words, and 2i + 1 with
        // the odd words; the pair combines as a + b and a + 2b with wrapping int arithmetic.
        for (int i = 0; i < 20; i++)
        {
            int a = h(2 * i * 0x01010101, even);
            int b = Integer.rotateLeft(h((2 * i + 1) * 0x01010101, odd), 8);
            subkeys[2*i] = a + b;
            subkeys[2*i+1] = Integer.rotateLeft(a + 2 * b, 9);
        }
        // tables must arrive zeroed, since every entry is built by XOR; each entry already holds
        // its byte multiplied into its MDS column, so g needs no matrix step.
        for (int x = 0; x < 256; x++)
        {
            int[] y = chain(x * 0x01010101, s);
            for (int j = 0; j < 4; j++)
                for (int i = 0; i < 4; i++)
                    tables[256*j + x] ^= multiply(MDS[4*i + j], y[j], 0x169) << (8 * i);
        }
    }

    private static int g(int x, int[] tables)
    {
        return tables[x & 0xff] ^ tables[256 + ((x >>> 8) & 0xff)] ^ tables[512 + ((x >>> 16) & 0xff)] ^ tables[768 + (x >>> 24)];
    }

    /** Encrypts the 16-byte block in place. */
    static void transformBlock(byte[] block, int[] subkeys, int[] tables)
    {
        int[] r = new int[4];
        // Loads the block little-endian and XORs in subkeys 0 to 3 as input whitening.
        for (int i = 0; i < 4; i++)
            r[i] = ((block[4*i] & 0xff) | (block[4*i+1] & 0xff) << 8 | (block[4*i+2] & 0xff) << 16 | (block[4*i+3] & 0xff) << 24) ^ subkeys[i];
        for (int round = 0; round < 16; round++)
        {
            // Even rounds feed r[0] and r[1] into g and change r[2] and r[3]; odd rounds swap
            // these roles, so the halves never need to be swapped.
            int a = round % 2 == 0 ? 0 : 2;
            int t0 = g(r[a], tables);
            int t1 = g(Integer.rotateLeft(r[a + 1], 8), tables);
            // Round r uses subkeys 2r + 8 and 2r + 9, so the 16 rounds use subkeys 8 to 39.
            r[2 - a] = Integer.rotateRight(r[2 - a] ^ (t0 + t1 + subkeys[2*round + 8]), 1);
            r[3 - a] = Integer.rotateLeft(r[3 - a], 1) ^ (t0 + 2 * t1 + subkeys[2*round + 9]);
        }
        for (int i = 0; i < 4; i++)
        {
            // Taking each word from two places ahead undoes the last half swap; subkeys 4 to 7
            // whiten the output before it is stored little-endian.
            int c = r[(i + 2) % 4] ^ subkeys[i + 4];
            for (int j = 0; j < 4; j++)
                block[4*i + j] = (byte)(c >>> (8 * j));
        }
    }
}
