package ObraZo;

class DefaultTypeInfo extends BytesWriter
{
    public DefaultTypeInfo()
    {
        // The type id 22 is the only thing this subclass changes in the inherited writer.
        typeId = 22;
    }
}
