/*
 * Implements lazy, cached serialisation for frames. parse only stores the bytes, and readBody runs
 * on the first ensureParsed call, reading through readNumber and readText from offset 2, past the
 * type and flag bytes. Until markChanged clears raw, toBytes returns the stored bytes untouched.
 * Subclass setters must call markChanged and getters must call ensureParsed, or stale bytes or
 * unread fields result.
 */
package ObraZo;

/**
 * A typed frame: a type byte, a flag byte, then the body that writeBody writes. A frame read from
 * bytes keeps them and parses its body with readBody only when a value is first asked for; a
 * change drops them, so the body is written again.
 */
abstract class Frame
    {
    private int type;
    private boolean flag;
    private byte[] raw = null;
    /**
     * This starts as true, so a frame built in code, not parsed, never runs readBody.
     */
    private boolean parsed = true;
    private int readPos = 0;
    /** The buffer toString fills; subclasses append their fields to it. */
    protected StringValue text = new StringValue();

    protected void initialize(int type, boolean flag)
        {
        this.type = type;
        this.flag = flag;
        }
    protected abstract void writeBody(StringValue buf) throws SmimeException;
    protected abstract void readBody() throws SmimeException;
    /**
     * The frame's bytes: those it was read from while unchanged, else written anew.
     */
    public byte[] toBytes() throws SmimeException
        {
        if (raw != null)
            return raw;
        StringValue buf = new StringValue();
        writeNumber(buf, type, 1);
        writeNumber(buf, flag ? 1 : 0, 1);
        writeBody(buf);
        return buf.getBytes();
        }
    /**
     * Takes the bytes of a frame; the body is parsed later, on demand.
     */
    public void parse(byte[] bytes)
        {
        raw = bytes;
        parsed = false;
        }
    protected void ensureParsed() throws SmimeException
        {
        if (! parsed)
            {
            // The flag is set before readBody so that a nested ensureParsed from inside readBody
            // does not parse again.
            parsed = true;
            // This skips the type byte and flag byte that toBytes writes ahead of the body.
            readPos = 2;
            readBody();
            }
        }
    protected void markChanged()
        {
        raw = null;
        }
    /**
     * Appends size bytes of val, big-endian.
     */
    protected void writeNumber(StringValue buf, int val, int size)
        {
        byte[] b = new byte[size];
        // The loop fills from the last byte backwards. Example: val 0x1234 with size 2 gives 0x12,
        // 0x34, and with size 1 only 0x34 is kept.
        for (int i = size - 1; i >= 0; i--, val >>= 8)
            b[i] = (byte)val;
        buf.append(b, 0, size);
        }
    protected int readNumber(int size) throws SmimeException
        {
        int val = BytesUtil.toInt(raw, readPos, size);
        readPos += size;
        return val;
        }
    protected void writeText(StringValue buf, String val)
        {
        buf.append(val);
        }
    /**
     * Appends len bytes of text to target; -1 reads to the end of the frame.
     */
    protected void readText(StringValue target, int len) throws SmimeException
        {
        if (len == -1)
            len = raw.length - readPos;
        target.append(raw, readPos, len);
        readPos += len;
        }
    @Override
    public String toString()
        {
        // The shared buffer is cleared first, so repeated calls do not pile up text.
        text.clear();
        text.append("Frame type: ");
        text.append(type);
        return text.getValue();
        }
    }
