/*
 * Absorbs bytes into 25 64-bit lanes, XORing each byte little-endian at the current position and
 * permuting whenever a full rate block is filled. digest pads, permutes once more, and squeezes
 * digestBits/8 bytes from the start of the lanes. init must run after the subclass sets digestBits
 * and rate. copyTo forks a running hash into another instance.
 */
package ObraZo;

/**
 * <b>Keccak sponge</b> over the Keccak-f[1600] permutation with SHA-3 padding (FIPS 202).
 * A subclass sets digestBits and the rate in bytes, then calls init.
 */

public abstract class KeccakDigest
{
  private static final long[] RC = {
    0x0000000000000001L, 0x0000000000008082L, 0x800000000000808AL, 0x8000000080008000L,
    0x000000000000808BL, 0x0000000080000001L, 0x8000000080008081L, 0x8000000000008009L,
    0x000000000000008AL, 0x0000000000000088L, 0x0000000080008009L, 0x000000008000000AL,
    0x000000008000808BL, 0x800000000000008BL, 0x8000000000008089L, 0x8000000000008003L,
    0x8000000000008002L, 0x8000000000000080L, 0x000000000000800AL, 0x800000008000000AL,
    0x8000000080008081L, 0x8000000000008080L, 0x0000000080000001L, 0x8000000080008008L };

  /** Rotation of lane x + 5y. */
  private static final int[] ROT = {
    0, 1, 62, 28, 27,  36, 44, 6, 55, 20,  3, 10, 43, 25, 39,  41, 45, 15, 21, 8,  18, 2, 61, 56, 14 };

  /** Digest length in bits. */
  protected int digestBits;

  /** Bytes absorbed per permutation. */
  protected int rate;

  private long[] lanes = new long[25];
  private int position;


  /** 
   * Starts a new message.
   */
  
  public void init()
  {
    lanes = new long[25];
    position = 0;
  }


  /** 
   * Copies the running state into another digest of the same kind.
   */
  
  protected void copyTo(KeccakDigest hash)
  {
    hash.digestBits = digestBits;
    hash.rate = rate;
    // The lanes are cloned, so the copy and the original then change independently.
    hash.lanes = lanes.clone();
    hash.position = position;
  }


  /** 
   * Adds bytes to the message.
   */
  
  public void update(byte[] data, int offset, int length)
  {
    for (int i = offset; i < offset + length; i++)
    {
      // Example: position 10 puts the byte in lane 1, at bits 16 to 23.
      lanes[position >> 3] ^= (long)(data[i] & 0xff) << (8 * (position & 7));
      // position never reaches rate outside this method, so digest always has a free byte for
      // padding.
      if (++position == rate)
      {
        permute();
        position = 0;
      }
    }
  }


  /** 
   * Finishes the message and returns its digest; the instance is then reset.
   */
  
  public byte[] digest()
  {
    // Padding puts 0x06 at the next free byte and 0x80 at the last byte of the rate block. When
    // position is rate - 1, both land on one byte and combine into 0x86.
    lanes[position >> 3] ^= 0x06L << (8 * (position & 7));
    lanes[(rate - 1) >> 3] ^= 0x80L << (8 * ((rate - 1) & 7));
    permute();

    byte[] out = new byte[digestBits / 8];
    for (int i = 0; i < out.length; i++)
      out[i] = (byte)(lanes[i >> 3] >>> (8 * (i & 7)));
    // The reset lets the same instance start a new message without an explicit init.
    init();
    return out;
  }


  private void permute()
  {
    long[] c = new long[5];
    long[] b = new long[25];
    for (int round = 0; round < 24; round++)
    {
      // The theta step starts by taking the parity c[x] of each five-lane column.
      for (int x = 0; x < 5; x++)
        c[x] = lanes[x] ^ lanes[x + 5] ^ lanes[x + 10] ^ lanes[x + 15] ^ lanes[x + 20];
      for (int x = 0; x < 5; x++)
      {
        // d mixes the parities of the two neighbouring columns, one of them rotated by 1, into
        // every lane of column x.
        long d = c[(x + 4) % 5] ^ Long.rotateLeft(c[(x + 1) % 5], 1);
        for (int y = 0; y < 25; y += 5)
          lanes[x + y] ^= d;
      }
      // The rho and pi steps rotate each lane by its ROT entry and move it to position (y, 2x +
      // 3y) in b.
      for (int x = 0; x < 5; x++)
        for (int y = 0; y < 5; y++)
          b[y + 5 * ((2 * x + 3 * y) % 5)] = Long.rotateLeft(lanes[x + 5 * y], ROT[x + 5 * y]);
      // The chi step combines each lane with the next two in its row: b ^ (~next & second next).
      for (int x = 0; x < 5; x++)
        for (int y = 0; y < 25; y += 5)
          lanes[x + y] = b[x + y] ^ (~b[(x + 1) % 5 + y] & b[(x + 2) % 5 + y]);
      // The iota step XORs this round's constant into lane 0 only.
      lanes[0] ^= RC[round];
    }
  }
} /* end of class KeccakDigest */
