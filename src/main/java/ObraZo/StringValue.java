/*
 * Keeps UTF-8 bytes in an array that grows on demand, with length marking the used part. Text
 * operations decode the whole value to a String and work on it, and where they change the value
 * they encode it back.
 */
package ObraZo;

import java.nio.charset.StandardCharsets;

/**
 * A growable string buffer that holds bytes: text goes in and out as UTF-8, and binary data is
 * appended as it is.
 */
class StringValue
{
    private byte[] data = new byte[32];
    /**
     * Bytes past length are stale and never read, so clear only needs to reset this.
     */
    private int length = 0;

    public String getValue()
    {
        return new String(data, 0, length, StandardCharsets.UTF_8);
    }

    public void setValue(String value)
    {
        clear();
        append(value);
    }

    public boolean equalsValue(String value)
    {
        return getValue().equals(value);
    }

    public void clear()
    {
        length = 0;
    }

    public int length()
    {
        return length;
    }

    public void append(String value)
    {
        byte[] b = value.getBytes(StandardCharsets.UTF_8);
        append(b, 0, b.length);
    }

    /**
     * Appends the decimal text of a number.
     */
    public void append(int value)
    {
        append(String.valueOf(value));
    }

    public void append(byte[] b, int offset, int count)
    {
        if (length + count > data.length)
        {
            // Doubles the capacity, or grows to the exact need when doubling falls short. For
            // example, length 30 plus 10 more bytes in a 32-byte array gives max(64, 40) = 64.
            byte[] bigger = new byte[Math.max(data.length * 2, length + count)];
            System.arraycopy(data, 0, bigger, 0, length);
            data = bigger;
        }
        System.arraycopy(b, offset, data, length, count);
        length += count;
    }

    public byte[] getBytes()
    {
        // Returns a copy trimmed to length, so callers can't change the buffer through it.
        byte[] b = new byte[length];
        System.arraycopy(data, 0, b, 0, length);
        return b;
    }

    public void set(String value)
    {
        setValue(value);
    }

    public void set(byte[] value)
    {
        clear();
        append(value, 0, value.length);
    }

    public String asString()
    {
        return getValue();
    }

    /**
     * Drops the whitespace at both ends.
     */
    public void trim()
    {
        // Decodes the value, trims it as String.trim does (characters up to U+0020), and encodes
        // it back.
        setValue(getValue().trim());
    }

    public boolean startsWith(String value)
    {
        return getValue().startsWith(value);
    }

    public int indexOf(String value)
    {
        return getValue().indexOf(value);
    }
}
