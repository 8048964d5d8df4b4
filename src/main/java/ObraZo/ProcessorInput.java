/*
 * Holds an XML document as bytes converted once in the constructor; each open call returns a new
 * stream from the start of the same array, so the document can be read again, while the active
 * flag is only stored here.
 */
package ObraZo;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * The XML document a processor reads; switched off, the processor reads nothing from it.
 */
class ProcessorInput
{
    private byte[] data;
    private boolean active = true;

    public ProcessorInput(String xml)
    {
        this.data = BytesUtil.toBytes(xml);
    }

    public InputStream open()
    {
        return new ByteArrayInputStream(data);
    }

    public boolean isActive()
    {
        return active;
    }

    public void setActive(boolean active)
    {
        this.active = active;
    }
}
