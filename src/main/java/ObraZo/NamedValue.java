package ObraZo;

public class NamedValue{
  public String name;
  public Object value;
  public int type;
  public String typeName;

  public static final int TYPE_STRING = 0;
  public static final int TYPE_NUMERIC = 1;
  public static final int TYPE_BINARY = 2;

  /**
   * type stays at its default 0, which is TYPE_STRING, matching typeName "String".
   */
  public NamedValue(String s, Object v){
    name = s;
    value = v;
    typeName = "String";
  }
}
