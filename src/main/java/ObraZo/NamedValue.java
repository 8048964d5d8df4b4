/*
 * Holds a mutable name and value pair with public fields, a type code, a type name and attributes,
 * and has accessors that read or replace the name and the value directly.
 */
package ObraZo;

public class NamedValue implements Cloneable{
  public String name;
  public Object value;
  public int type;
  public String typeName;
  public String attributes;

  public static final int TYPE_STRING = 0;
  public static final int TYPE_NUMERIC = 1;
  public static final int TYPE_BINARY = 2;

  public NamedValue(String s, Object v){
    name = s;
    value = v;
    // typeName starts as "String" whatever the value's class is, and type stays 0, which equals
    // TYPE_STRING.
    typeName = "String";
  }

  public NamedValue(String s, String v, String attr){
    this(s, v);
    attributes = attr;
  }

  public String name(){
    return name;
  }

  public void name(String s){
    name = s;
  }

  /**
   * The value as text; null stays null.
   */
  public String value(){
    return value == null ? null : value.toString();
  }

  public void value(String v){
    value = v;
  }
}
