/*
 * Pairs a namespace URI with its prefix; both are fixed once built, and either may be null.
 */
package ObraZo;

/**
 * A namespace and the prefix it is known by.
 */
class NamespaceEntry
{
    private String uri;
    private String prefix;

    public NamespaceEntry( String uri, String prefix )
    {
        this.uri = uri;
        this.prefix = prefix;
    }

    public String getUri()
    {
        return uri;
    }

    public String getPrefix()
    {
        return prefix;
    }
}
