/*
 * Three document view choices, each mapped to a stored property string, for example TABLE_VIEW to
 * "table_view" and back.
 */
package t3.utils.settings;

public enum DocsSettings {
  TREE_VIEW,
  TABLE_VIEW,
  JSON_VIEW;

  protected String toPropertiesString() {
    String result = "tree_view";
    switch (this) {
      case TREE_VIEW:
        result = "tree_view";
        break;
      case TABLE_VIEW:
        result = "table_view";
        break;
      case JSON_VIEW:
        result = "json_view";
        break;
    }
    return result;
  }

  /**
   * An unknown string falls back to TREE_VIEW; a null value throws NullPointerException from the
   * string switch.
   */
  protected static DocsSettings fromPropertiesString(String value) {
    DocsSettings result = TREE_VIEW;
    switch (value) {
      case "tree_view":
        result = TREE_VIEW;
        break;
      case "table_view":
        result = TABLE_VIEW;
        break;
      case "json_view":
        result = JSON_VIEW;
        break;
    }
    return result;
  }
}
