/*
 * Kinds of SQL statement the generator produces, each with its SQL keyword text for display.
 */
package t3.utils.sqlexport;

public enum SqlCommand {
  CREATE_TABLE("CREATE TABLE"),
  ALTER_TABLE("ALTER TABLE"),
  DROP_TABLE("DROP TABLE"),
  INSERT_INTO("INSERT INTO");

  private final String displayName;

  private SqlCommand(String theDisplayName) {
    displayName = theDisplayName;
  }

  public String getDisplayName() {
    return displayName;
  }
}
