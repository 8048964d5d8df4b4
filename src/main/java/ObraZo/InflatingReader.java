package ObraZo;

class InflatingReader extends StreamDecoder
{
    private DeflateReader reader = null;
    private ByteSource source = null;
    private CombinedSource blockSource = null;
    // States used by this reader; 0 is the initial state and 7 the end of stream.
    protected final static int STATE_READY = 1;
    protected final static int STATE_FINISHING = 14;
    public InflatingReader()
    {
    }
    @Override
    protected boolean fillBuffer()
    {
        try
        {
            switch (state)
            {
                // Nothing is built until at least one input byte is available. The source given to
                // setSource is captured at this point.
                case 0:
                    if (input.available() < 1)
                        return false;
                    blockSource = new CombinedSource(input, source);
                    reader = new DeflateReader(blockSource);
                    reader.start();
                    state = STATE_READY;
                    break;
                case STATE_READY:
                    break;
                case 7:
                    return false;
                // After finish(), the next call reports true once and moves to end of stream
                // without reading more.
                case STATE_FINISHING:
                    state = 7;
                    return true;
                default:
                   throw new ErrorMessages(199, "End of case statement!");
            }
            // Read while there is room to output data in the output buffer.
            while (output.remaining() > 0)
            {
                // Bytes are copied one at a time until the output buffer is full or the stream
                // ends.
                int b = reader.read();
                if (b == -1)
                {
                    // Signal we are at the end of stream.
                    state = 7;
                    return true;
                }
                // Push the decompressed byte into the output buffer.
                output.put(b);
            }
            // Always return false, since all of the data hasn't been read.
            return false;
        }
        catch (ErrorMessages ecsEx)
        {
            // Code 130 returns false instead of propagating. Other ErrorMessages pass through
            // unchanged, and any other exception becomes code 104.
            if (ecsEx.getCode() == 130)
                return false;
            throw ecsEx;
        }
        catch (Exception ex)
        {
            throw new ErrorMessages(104, "Error decoding compressed data.");
        }
    }
    @Override
    public void finish()
    {
       state = STATE_FINISHING;
    }
    public void setSource(ByteSource source)
    {
        this.source = source;
    }
}
