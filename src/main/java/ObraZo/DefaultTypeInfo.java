package ObraZo;

class DefaultTypeInfo extends BytesWriter
{
    public DefaultTypeInfo()
    {
        // The tag 22 is the only thing this subclass changes in the inherited writer.
        tag = 22;
    }
}
