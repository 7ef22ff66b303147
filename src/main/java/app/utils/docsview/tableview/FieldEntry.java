/*
 * Wraps one document node as a table row; the constructor and the setter both go through setField,
 * which rejects null, so the node is never null.
 */
package app.utils.docsview.tableview;

import com.google.common.base.Preconditions;

import app.utils.document.DocumentNode;

public class FieldEntry {
  
  private DocumentNode field;
  
  public FieldEntry(DocumentNode field) {
    this.setField(field);
  }
  
  public DocumentNode getField() {
    return this.field;
  }
  
  public void setField(DocumentNode field) {
    Preconditions.checkNotNull(field);
    this.field = field;
  }
}
