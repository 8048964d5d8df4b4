package ObraZo;

/**
 * Writes its bytes with tag fixed at 4.
 */
class BytesWriter extends AsnPrimitive {

    public BytesWriter()
    {
        tag = 4;
    }

    public BytesWriter(byte b[])
    {
        tag = 4;
        // The array is stored as given, so later changes by the caller show up when written.
        data = b;
    }

    @Override
    public void writeTo(AsnEncoder encoder)
        throws ToolkitException
    {
        encoder.writeValue(data, tag);
    }
}
