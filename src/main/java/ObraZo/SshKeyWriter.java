/*
 * Builds an SSH wire-format key blob in memory as length-prefixed fields.
 */
package ObraZo;

import java.io.ByteArrayOutputStream;

/**
 * Writes an SSH public key blob: each string and number as a four-byte big-endian length and its
 * bytes.
 */
class SshKeyWriter extends ByteArrayOutputStream
{
  public void writeString(String value)
  {
    writeBytes(BytesUtil.toBytes(value));
  }

  /**
   * This overrides the stream's own writeBytes, so every call through it adds a length. "ssh-rsa"
   * is written as 00 00 00 07 followed by its seven bytes.
   */
  @Override
  public void writeBytes(byte[] value)
  {
    write(BytesUtil.intToBytes(value.length, 4), 0, 4);
    write(value, 0, value.length);
  }

  public int length()
  {
    return size();
  }
}
