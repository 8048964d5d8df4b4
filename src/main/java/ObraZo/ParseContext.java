/*
 * Carries one configuration read's result tree and binary-mode flag; reset clears both so one
 * context can serve the next read.
 */
package ObraZo;

/**
 * The state of one read of a configuration file; root holds the tree read.
 */
class ParseContext
{
    public ConfigNode root = null;
    private boolean binaryMode = false;

    public void reset()
    {
        root = null;
        binaryMode = false;
    }

    public void setBinaryMode( boolean binaryMode )
    {
        this.binaryMode = binaryMode;
    }

    public QualifiedName createName( String qualifiedName, String prefix, String localName, String namespaceUri )
    {
        // Nothing is cached, so each call gives a new QualifiedName.
        return new QualifiedName( qualifiedName, prefix, localName, namespaceUri );
    }
}
