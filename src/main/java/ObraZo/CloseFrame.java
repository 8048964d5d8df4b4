/*
 * Holds a frame carrying a numeric code and a reason string. Every accessor calls ensureParsed
 * before touching the fields, and readBody and writeBody move between the fields and the body in
 * the same order, code then reason.
 */
package ObraZo;

class CloseFrame extends Frame
    {
    private int code;
    private StringValue reason = new StringValue();
    public CloseFrame()
        {
        initialize(29, false);
        code = 0;
        }
    public int getCode()
        {
        ensureParsed();
        return code;
        }
    public void setCode(int val)
        {
        // Setters read a parsed frame first, and mark it changed only when the value actually
        // differs.
        ensureParsed();
        if (code != val)
            {
            code = val;
            markChanged();
            }
        }
    public String getReason()
        {
        ensureParsed();
        return reason.getValue();
        }
    public void setReason(String val)
        {
        ensureParsed();
        if (! reason.equalsValue(val))
            {
            reason.setValue(val);
            markChanged();
            }
        }
    @Override
    protected void writeBody(StringValue buf) throws SmimeException
        {
        writeNumber(buf, code, 1);
        writeText(buf, reason.getValue());
        }
    @Override
    protected void readBody() throws SmimeException
        {
        code = readNumber(1);
        // Clearing first makes a reparse start from an empty reason.
        reason.clear();
        readText(reason, -1);
        }
    @Override
    public String toString()
        {
        // Its result is dropped; the appends below go to the inherited text buffer, which is then
        // returned.
        super.toString();
        text.append("\r\n\t\t\tCode: ");
        text.append(getCode());
        text.append("\r\n\t\t\tReason: ");
        text.append(getReason());
        return text.getValue();
        }
    }
