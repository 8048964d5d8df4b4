/*
 * A NamedValue that adds bean-style accessors for the name and value, plus a byte array payload
 * kept beside them. The no-argument and one-argument constructors fill the missing parts with
 * empty strings.
 */
package ObraZo;

public class ByteRecord extends NamedValue {

    public ByteRecord() {
        this("", "", "");
    }
    
    public ByteRecord(String theName) {
        this(theName, "", "");
    }

    public ByteRecord(String theName, String theValue, String theAttributes) {
        super(theName, theValue, theAttributes);
    }

    public String getName() {
        return name();
    }

    public void setName(String name) {
        name(name);
    }

    public String getValue() {
        return value();
    }

    public void setValue(String value) {
        value(value);
    }

    /**
     * Returns the stored array itself, so changes the caller makes to it are seen by this record.
     */
    public byte[] getData() {
        return data;
    }

    /**
     * Stores the result of BytesUtil.copy rather than the caller's array reference.
     */
    public void setData(byte[] inData) {
        data = BytesUtil.copy(inData);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    protected byte[] data;

}
