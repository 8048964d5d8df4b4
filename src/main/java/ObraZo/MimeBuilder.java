/*
 * Gathers message parts in memory: text goes through Base64.toBytes, and both kinds end up in
 * write.
 */
package ObraZo;

import java.io.ByteArrayOutputStream;

/**
 * Collects the text and bytes of a MIME message.
 */
class MimeBuilder extends ByteArrayOutputStream
{
    public void append(String text)
    {
        append(Base64.toBytes(text));
    }

    public void append(byte[] bytes)
    {
        write(bytes, 0, bytes.length);
    }
}
