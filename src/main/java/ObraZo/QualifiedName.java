/*
 * A mutable holder of a name's four public parts; the constructor stores them as given without
 * checking that prefix and localName actually split qualifiedName, so whoever builds one keeps
 * them consistent.
 */
package ObraZo;

/**
 * A node or attribute name: the name as written, its prefix and local part, and its namespace.
 */
class QualifiedName
{
    public String qualifiedName;
    public String prefix;
    public String localName;
    public String namespaceUri;

    public QualifiedName( String qualifiedName, String prefix, String localName, String namespaceUri )
    {
        this.qualifiedName = qualifiedName;
        this.prefix = prefix;
        this.localName = localName;
        this.namespaceUri = namespaceUri;
    }
}
