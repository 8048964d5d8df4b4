/*
 * Inflates raw deflate data on demand, pulling whatever compressed bytes the source has each time
 * the inflater runs dry.
 */
package ObraZo;

import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Inflates a raw deflate stream, one byte at a time, from the compressed bytes of a source.
 * When the source runs dry before the stream ends, read throws code 130; it can be called
 * again once more bytes were added.
 */
class DeflateReader
{
    private ByteSource source;
    private Inflater inflater = null;
    private byte[] one = new byte[1];

    public DeflateReader(ByteSource source)
    {
        this.source = source;
    }

    public void start()
    {
        // With nowrap set, no zlib header or checksum is expected; start must run before read,
        // which uses this inflater.
        inflater = new Inflater(true);
    }

    /**
     * Returns the next inflated byte, or -1 at the end of the stream.
     */
    public int read() throws DataFormatException
    {
        // A zero result means the inflater is finished, needs a dictionary or needs input; in the
        // input case it is fed all the bytes the source has.
        while (inflater.inflate(one, 0, 1) == 0)
        {
            if (inflater.finished())
                return -1;
            if (inflater.needsDictionary())
                throw new DataFormatException("A preset dictionary is not supported.");
            int count = source.available();
            if (count == 0)
                throw new ErrorMessages(130, "More compressed data is needed.");
            byte[] chunk = new byte[count];
            source.read(chunk, 0, count);
            inflater.setInput(chunk);
        }
        return one[0] & 0xff;
    }
}
