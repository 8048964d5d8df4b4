/*
 * Builds the key schedule by packing the eight bytes into a long and passing it through
 * CipherCore.permute with PC1 to get two 28-bit halves. For each round it rotates both halves left
 * and passes them through PC2 to get that round's 48 bits. schedule must hold at least 32 ints;
 * round r's key lands in entries 2r and 2r+1.
 */
package ObraZo;

/**
 * The DES key schedule: eight key bytes into sixteen 48-bit round keys, each held as two ints of
 * 24 bits (high half first), for CipherCore.
 */
class KeyBytes
{
    private static final int[] PC1 = {
        57, 49, 41, 33, 25, 17, 9, 1, 58, 50, 42, 34, 26, 18,
        10, 2, 59, 51, 43, 35, 27, 19, 11, 3, 60, 52, 44, 36,
        63, 55, 47, 39, 31, 23, 15, 7, 62, 54, 46, 38, 30, 22,
        14, 6, 61, 53, 45, 37, 29, 21, 13, 5, 28, 20, 12, 4 };

    private static final int[] PC2 = {
        14, 17, 11, 24, 1, 5, 3, 28, 15, 6, 21, 10, 23, 19, 12, 4,
        26, 8, 16, 7, 27, 20, 13, 2, 41, 52, 31, 37, 47, 55, 30, 40,
        51, 45, 33, 48, 44, 49, 39, 56, 34, 53, 46, 42, 50, 36, 29, 32 };

    private static final String SHIFTS = "1122222212222221";

    /** Expands the eight key bytes at offset into 32 ints. */
    static void expand(byte[] key, int offset, int[] schedule)
    {
        long k = 0;
        for (int i = 0; i < 8; i++)
            k = (k << 8) | (key[offset + i] & 0xff);
        long cd = CipherCore.permute(k, 64, PC1);
        // The top 28 bits of the 56-bit result form c, and the low 28 bits form d.
        int c = (int)(cd >>> 28);
        int d = (int)cd & 0xfffffff;
        for (int round = 0; round < 16; round++)
        {
            // Example: round 0 reads 1 and round 2 reads 2. The sixteen digits sum to 28, so each
            // half is back at its starting rotation after the last round.
            int shift = SHIFTS.charAt(round) - '0';
            // The mask keeps each half at 28 bits after the left rotation wraps its top bits
            // around.
            c = ((c << shift) | (c >>> (28 - shift))) & 0xfffffff;
            d = ((d << shift) | (d >>> (28 - shift))) & 0xfffffff;
            long sub = CipherCore.permute(((long)c << 28) | d, 56, PC2);
            schedule[2*round] = (int)(sub >>> 24);
            schedule[2*round+1] = (int)sub & 0xffffff;
        }
    }
}
