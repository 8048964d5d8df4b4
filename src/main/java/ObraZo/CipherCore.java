/*
 * Runs DES over 64-bit values packed into longs, and does every bit shuffle with permute from a
 * table of 1-based positions. processBlock loads eight bytes big-endian, encrypts with the first
 * schedule, decrypts with the second, encrypts with the third, and stores the result back. des
 * decrypts by walking the same schedule in reverse order. FP and E are built once at class load.
 */
package ObraZo;

/**
 * The DES block function (FIPS 46-3) and one DES-EDE block over three key schedules made by
 * KeyBytes.expand.
 */
class CipherCore
{
    private static final int[] IP = {
        58, 50, 42, 34, 26, 18, 10, 2, 60, 52, 44, 36, 28, 20, 12, 4,
        62, 54, 46, 38, 30, 22, 14, 6, 64, 56, 48, 40, 32, 24, 16, 8,
        57, 49, 41, 33, 25, 17, 9, 1, 59, 51, 43, 35, 27, 19, 11, 3,
        61, 53, 45, 37, 29, 21, 13, 5, 63, 55, 47, 39, 31, 23, 15, 7 };

    private static final int[] P = {
        16, 7, 20, 21, 29, 12, 28, 17, 1, 15, 23, 26, 5, 18, 31, 10,
        2, 8, 24, 14, 32, 27, 3, 9, 19, 13, 30, 6, 22, 11, 4, 25 };

    /** S1 to S8, 64 hex digits each: row (outer bits) by column (inner bits). */
    private static final String[] SBOX = {
        "E4D12FB83A6C59070F74E2D1A6CB953841E8D62BFC973A50FC8249175B3EA06D",
        "F18E6B34972DC05A3D47F28EC01A69B50E7BA4D158C6932FD8A13F42B67C05E9",
        "A09E63F51DC7B428D709346A285ECBF1D6498F30B12C5AE71AD069874FE3B52C",
        "7DE3069A1285BC4FD8B56F03472C1AE9A690CB7DF13E52843F06A1D8945BC72E",
        "2C417AB6853FD0E9EB2C47D150FA3986421BAD78F9C5630EB8C71E2D6F09A453",
        "C1AF92680D34E75BAF427C9561DE0B389EF528C3704A1DB6432C95FABE17608D",
        "4B2EF08D3C975A61D0B7491AE35C2F8614BDC37EAF6805926BD814A7950FE23C",
        "D2846FB1A93E50C71FD8A374C56B0E927B419CE206ADF35821E74A8DFC90356B" };

    private static final int[] FP = new int[64];
    private static final int[] E = new int[48];

    static
    {
        // FP inverts IP: IP[0] is 58, so FP[57] is 1. In E, entry 0 is 32, entry 1 is 1, and entry
        // 47 wraps back to 1.
        for (int i = 0; i < 64; i++)
            FP[IP[i] - 1] = i + 1;
        // Eight groups of six bits, each overlapping its neighbours by one bit.
        for (int i = 0; i < 48; i++)
            E[i] = ((i / 6) * 4 + i % 6 + 31) % 32 + 1;
    }

    /** Picks the bits a table names (1 is the most significant of the inBits). */
    static long permute(long in, int inBits, int[] table)
    {
        long out = 0;
        // Table entry t takes the bit t places down from the top of the inBits-wide input, so the
        // output has table.length bits.
        for (int i = 0; i < table.length; i++)
            out = (out << 1) | ((in >>> (inBits - table[i])) & 1);
        return out;
    }

    /** Encrypts block[0..7] in place with key1, decrypts with key2, encrypts with key3. */
    static void processBlock(byte[] block, int[] key1, int[] key2, int[] key3)
    {
        long data = 0;
        for (int i = 0; i < 8; i++)
            data = (data << 8) | (block[i] & 0xff);
        data = des(des(des(data, key1, false), key2, true), key3, false);
        for (int i = 7; i >= 0; i--, data >>>= 8)
            block[i] = (byte)data;
    }

    private static long des(long data, int[] key, boolean decrypt)
    {
        long ip = permute(data, 64, IP);
        int left = (int)(ip >>> 32);
        int right = (int)ip;
        for (int round = 0; round < 16; round++)
        {
            int n = decrypt ? 15 - round : round;
            // Round n's 48-bit subkey puts key[2n] above the low 24 bits of key[2n + 1];
            // decryption walks n from 15 down to 0.
            long x = permute(right & 0xffffffffL, 32, E) ^ (((long)key[2*n] << 24) | (key[2*n+1] & 0xffffffL));
            long s = 0;
            for (int j = 0; j < 8; j++)
            {
                // Six-bit group j sits 42 - 6j bits up; its outer bits pick the row and its inner
                // four the column, so 33 (100001) reads digit 48, row 3, column 0.
                int six = (int)(x >>> (42 - 6*j)) & 63;
                s = (s << 4) | Character.digit(SBOX[j].charAt((six & 32) | ((six & 1) << 4) | ((six >>> 1) & 15)), 16);
            }
            int f = (int)permute(s, 32, P);
            int t = right;
            right = left ^ f;
            left = t;
        }
        // Putting right on top undoes the last round's swap before the final permutation.
        return permute(((long)right << 32) | (left & 0xffffffffL), 64, FP);
    }
}
