/*
 * Builds expression trees: new ParseNode("CAST", child, type) stores each argument as a child, in
 * the order given, under that name.
 */
package ObraZo;

import java.util.Vector;

/**
 * A node of a parsed SQL expression: a function call or cast by name, with its children. A child is a
 * ParseNode, a DataType (the target of a cast) or a literal value.
 */
public class ParseNode {
  public String name;
  public Vector<Object> children = new Vector<Object>();

  public ParseNode(String name, Object... children) {
    this.name = name;
    for (Object child : children)
      this.children.add(child);
  }
}
