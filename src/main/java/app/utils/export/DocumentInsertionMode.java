/*
 * Lists six ways of handling documents whose _id already exists in the target, each carrying a
 * sentence-long label.
 */
package app.utils.export;

public enum DocumentInsertionMode{
  INSERT_WITH_NEW_ID_ON_CLASH("Insert with new _id if _id exists"),
  OVERWRITE_EXISTING("Overwrite documents with same _id"),
  SKIP("Skip documents with existing _id"),
  ALWAYS_INSERT_WITH_NEW_ID("Always insert with new _id"),
  DROP_EXISTING_COLLECTION("Drop collection first if it already exists"),
  ABORT("Abort if _id already exists");
  
  private final String longDescription;

  private DocumentInsertionMode(String longDescription) {
    this.longDescription = longDescription;
  }

  public String toLongDescription() {
    return longDescription;
  }
  
  
  /**
   * Returning the label lets widgets that render via toString show it directly.
   */
  @Override
  public String toString() {
    return toLongDescription();
  }
  
  
  
}
