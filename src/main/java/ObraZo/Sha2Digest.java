/*
 * Runs the SHA-2 compression over 64-byte blocks: update fills the buffer and compresses each full
 * block into state, and digest pads the message, compresses the last blocks and reads state out
 * big-endian. The subclass's reset loads the initial state, and digest calls that reset when it
 * finishes, so one instance can hash message after message.
 */
package ObraZo;

/**
 * <b>SHA-2 message digest core</b> for the 32-bit word family (FIPS 180-4): 64-byte blocks and
 * eight words of state. A subclass sets digestBits and loads its initial state in reset.
 */

public abstract class Sha2Digest
{
  /**
   * The 64 round constants; K[t] is added in round t of compress.
   */
  private static final int[] K = {
    0x428a2f98, 0x71374491, 0xb5c0fbcf, 0xe9b5dba5, 0x3956c25b, 0x59f111f1, 0x923f82a4, 0xab1c5ed5,
    0xd807aa98, 0x12835b01, 0x243185be, 0x550c7dc3, 0x72be5d74, 0x80deb1fe, 0x9bdc06a7, 0xc19bf174,
    0xe49b69c1, 0xefbe4786, 0x0fc19dc6, 0x240ca1cc, 0x2de92c6f, 0x4a7484aa, 0x5cb0a9dc, 0x76f988da,
    0x983e5152, 0xa831c66d, 0xb00327c8, 0xbf597fc7, 0xc6e00bf3, 0xd5a79147, 0x06ca6351, 0x14292967,
    0x27b70a85, 0x2e1b2138, 0x4d2c6dfc, 0x53380d13, 0x650a7354, 0x766a0abb, 0x81c2c92e, 0x92722c85,
    0xa2bfe8a1, 0xa81a664b, 0xc24b8b70, 0xc76c51a3, 0xd192e819, 0xd6990624, 0xf40e3585, 0x106aa070,
    0x19a4c116, 0x1e376c08, 0x2748774c, 0x34b0bcb5, 0x391c0cb3, 0x4ed8aa4a, 0x5b9cca4f, 0x682e6ff3,
    0x748f82ee, 0x78a5636f, 0x84c87814, 0x8cc70208, 0x90befffa, 0xa4506ceb, 0xbef9a3f7, 0xc67178f2 };

  /** Digest length in bits. */
  protected int digestBits;

  /** Chaining state. */
  protected int[] state = new int[8];

  private byte[] buffer = new byte[64];
  private int bufferLength;
  /**
   * Counts every byte given to update, padding included, which is why digest reads it before
   * padding.
   */
  private long byteCount;


  /** 
   * Clears the buffered input; the subclass loads the initial state.
   * @throws HashException Exception.
   */
  
  public void reset() throws HashException
  {
    bufferLength = 0;
    byteCount = 0;
  }


  /** 
   * Copies the running state into another digest of the same kind.
   */
  
  protected void copyTo(Sha2Digest hash)
  {
    hash.digestBits = digestBits;
    // The target's own arrays receive the copy, so the two digests share nothing and can go on
    // separately.
    System.arraycopy(state, 0, hash.state, 0, 8);
    System.arraycopy(buffer, 0, hash.buffer, 0, 64);
    hash.bufferLength = bufferLength;
    hash.byteCount = byteCount;
  }


  /** 
   * Adds bytes to the message.
   */
  
  public void update(byte[] data, int offset, int length)
  {
    byteCount += length;
    while (length > 0)
    {
      // Takes only what fits in the buffer: with 60 bytes held and 10 given, 4 complete a block
      // that is compressed, and the other 6 start the next one.
      int n = Math.min(64 - bufferLength, length);
      System.arraycopy(data, offset, buffer, bufferLength, n);
      bufferLength += n;
      offset += n;
      length -= n;
      if (bufferLength == 64)
      {
        compress();
        bufferLength = 0;
      }
    }
  }


  /** 
   * Finishes the message and returns its digest; the instance is then reset.
   * @throws HashException Exception.
   */
  
  public byte[] digest() throws HashException
  {
    long bits = byteCount << 3;
    // Leaves room for 0x80 and an 8-byte length: 3 bytes held give 61 pad bytes and one block,
    // while 56 held give 72 and spill into a second block; either way the buffer ends empty.
    byte[] pad = new byte[(bufferLength < 56 ? 64 : 128) - bufferLength];
    pad[0] = (byte)0x80;
    for (int i = 0; i < 8; i++)
      pad[pad.length - 1 - i] = (byte)(bits >>> (8 * i));
    update(pad, 0, pad.length);

    byte[] out = new byte[digestBits / 8];
    for (int i = 0; i < out.length; i++)
      out[i] = (byte)(state[i >> 2] >>> (24 - 8 * (i & 3)));
    reset();
    return out;
  }


  private void compress()
  {
    int[] w = new int[64];
    for (int t = 0; t < 16; t++)
      w[t] = (buffer[4*t] << 24) | ((buffer[4*t+1] & 0xff) << 16) | ((buffer[4*t+2] & 0xff) << 8) | (buffer[4*t+3] & 0xff);
    for (int t = 16; t < 64; t++)
    {
      int s0 = Integer.rotateRight(w[t-15], 7) ^ Integer.rotateRight(w[t-15], 18) ^ (w[t-15] >>> 3);
      int s1 = Integer.rotateRight(w[t-2], 17) ^ Integer.rotateRight(w[t-2], 19) ^ (w[t-2] >>> 10);
      w[t] = w[t-16] + s0 + w[t-7] + s1;
    }

    int a = state[0], b = state[1], c = state[2], d = state[3];
    int e = state[4], f = state[5], g = state[6], h = state[7];
    for (int t = 0; t < 64; t++)
    {
      int t1 = h + (Integer.rotateRight(e, 6) ^ Integer.rotateRight(e, 11) ^ Integer.rotateRight(e, 25))
             + ((e & f) ^ (~e & g)) + K[t] + w[t];
      int t2 = (Integer.rotateRight(a, 2) ^ Integer.rotateRight(a, 13) ^ Integer.rotateRight(a, 22))
             + ((a & b) ^ (a & c) ^ (b & c));
      h = g; g = f; f = e; e = d + t1;
      d = c; c = b; b = a; a = t1 + t2;
    }
    // int addition wraps modulo 2^32, as the algorithm needs.
    state[0] += a; state[1] += b; state[2] += c; state[3] += d;
    state[4] += e; state[5] += f; state[6] += g; state[7] += h;
  }
} /* end of class Sha2Digest */
