/*
 * Writes the text of each emitted item to the stream in UTF-8, whatever its type. I/O errors
 * become unchecked SmimeExceptions, and finishOutput only flushes, leaving the stream open.
 */
package ObraZo;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes the items of an XML document, as a processor emits them, to a stream as UTF-8.
 */
class XmlSink
{
    private OutputStream out;

    public XmlSink(OutputStream out)
    {
        this.out = out;
    }

    public void writeItem(int itemType, String value)
    {
        try
        {
            out.write(BytesUtil.toBytes(value));
        }
        catch (IOException e)
        {
            throw new SmimeException(e);
        }
    }

    public void finishOutput()
    {
        try
        {
            out.flush();
        }
        catch (IOException e)
        {
            throw new SmimeException(e);
        }
    }
}
