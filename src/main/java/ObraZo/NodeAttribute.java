/*
 * Holds one attribute's qualified name, local name, namespace URI and value as public fields that
 * callers read and change directly.
 */
package ObraZo;

/**
 * An attribute of a configuration node.
 */
class NodeAttribute
{
    public String qualifiedName;
    public String localName;
    public String namespaceUri;
    public String value;

    public NodeAttribute( String qualifiedName, String localName, String namespaceUri, String value )
    {
        this.qualifiedName = qualifiedName;
        this.localName = localName;
        this.namespaceUri = namespaceUri;
        this.value = value;
    }
}
