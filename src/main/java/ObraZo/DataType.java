/*
 * Names a cast target type, compared case-insensitively with other types or plain strings.
 */
package ObraZo;

/**
 * The target type of a cast, by name. It equals a type or a type name of the same name, ignoring case.
 */
public class DataType {
  public String typeName;

  public DataType(String typeName) {
    this.typeName = typeName;
  }

  public boolean equals(Object o) {
    Object name = o instanceof DataType ? ((DataType)o).typeName : o;
    return name instanceof String && ((String)name).equalsIgnoreCase(typeName);
  }

  public int hashCode() {
    // Lower-casing keeps the hash consistent with case-ignoring equals; a null name hashes to 0.
    return typeName == null ? 0 : typeName.toLowerCase().hashCode();
  }
}
