/*
 * One element of a parsed configuration tree, linked upward through parent and downward through
 * children, with its source position.
 */
package ObraZo;

import java.util.Vector;

/**
 * A node of a configuration tree: its name, attributes, the namespaces known where it was read,
 * its text value and its child nodes.
 */
class ConfigNode
{
    public ConfigNode parent;
    public QualifiedName name;
    public Vector attributes;
    public Vector namespaces;
    /**
     * Position of the node in the configuration source.
     */
    public int line;
    public int column;
    public StringBuffer value = new StringBuffer();
    public Vector children = new Vector();

    public ConfigNode( ConfigNode parent, QualifiedName name, Vector attributes, Vector namespaces, int line, int column )
    {
        this.parent = parent;
        this.name = name;
        this.attributes = attributes;
        this.namespaces = namespaces;
        this.line = line;
        this.column = column;
    }

    /**
     * Only appends; the child's parent stays the one it was constructed with.
     */
    public void addChild( ConfigNode child )
    {
        children.add( child );
    }
}
