/*
 * Holds a database name, an optional collection name and a path. The check state starts TRUE, and
 * the edited names start equal to the given ones but change independently of them.
 */
package app.utils.export;

import com.google.common.base.Strings;

import java.nio.file.Path;

import app.utils.TriState;

public class NamespaceItem {
  private final String databaseName;
  private final String collectionName;
  protected final Path path;
  private TriState checked = TriState.TRUE;
  
  private String editedCollectionName;
  private String editedDatabaseName;
  

  public NamespaceItem(String databaseName,String collectionName,Path path){
    this.databaseName=databaseName;
    this.collectionName=collectionName;
    this.path=path;
    this.editedDatabaseName=databaseName;
    this.editedCollectionName=collectionName;
  }
  
  
  public TriState getChecked() {
    return checked;
  }
  
  public void setCheckedFromBoolean( Boolean value) {
    this.checked = TriState.fromBoolean(value);
  }

  public void setChecked(TriState checked) {
    this.checked = checked;
  }

  /**
   * An item with a collection name counts as a collection even when a database name is also set,
   * so the two tests never both hold.
   */
  public boolean isDatabase() {
    return !isCollection() && !Strings.isNullOrEmpty(getDatabaseName());
  }

  public boolean isCollection() {
    return !Strings.isNullOrEmpty(getCollectionName());
  }
  
  public boolean isCustomTarget() {
    return false;
  }

  public Path getPath() {
    return path;
  }

  public String getEditedCollectionName() {
    return editedCollectionName;
  }

  public String getEditedDatabaseName() {
    return editedDatabaseName;
  }

  public void setEditedDatabaseName(String newDatabaseName) {
    // null becomes an empty string here, while setEditedCollectionName stores null as given.
    this.editedDatabaseName=Strings.nullToEmpty(newDatabaseName);
  }
  
  public void setEditedCollectionName(String newCollectionName) {
    this.editedCollectionName = newCollectionName;
  }
  
  @Override
  public String toString() {
    return isDatabase() ? getDatabaseName() : getCollectionName();
  }

  /**
   * Always false here; ExportFolderReader compares this result between a data file and its
   * metadata file.
   */
  public boolean isExisting(){
    return false;
  }

  public String getDatabaseName() {
    return databaseName;
  }

  public String getCollectionName() {
    return collectionName;
  }

  

}
