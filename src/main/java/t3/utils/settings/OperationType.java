/*
 * Operation kinds with lowercase labels that serve both toString and fromString.
 */
package t3.utils.settings;

public enum OperationType {
  OP_NONE("none"),
  OP_UPDATE("update"),
  OP_INSERT("insert"),
  OP_QUERY("query"),
  OP_GETMORE("getmore"),
  OP_REMOVE("remove"),
  OP_KILLCURSORS("killcursors"),
  OP_SLOW("slow"),
  OP_ALL("all");

  public final String name;

  OperationType(String name) {
    this.name = name;
  }

  public String toString() {
    return name;
  }

  /**
   * Unknown or null input returns null rather than a default; compareTo returning zero means an
   * exact, case-sensitive match.
   */
  protected static OperationType fromString(String value) {
    if (value == null) {
      return null;
    }

    for (OperationType op : OperationType.values()) {
      if (value.compareTo(op.name) == 0) {
        return op;
      }
    }
    return null;
  }
}
