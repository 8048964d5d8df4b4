package ObraZo;

/**
 * Writes its bytes with type fixed at 4.
 */
class BytesWriter extends EncodedValue {

    public BytesWriter()
    {
        type = 4;
    }

    public BytesWriter(byte b[])
    {
        type = 4;
        // The array is stored as given, so later changes by the caller show up when written.
        data = b;
    }

    @Override
    public void write(ValueWriter context)
        throws ToolkitException
    {
        context.writeValue(data, type);
    }
}
