/*
 * Supplies the Database column text: the database name of the row's scope item, or an empty string
 * for anything that is not a SourceEntry.
 */
package t3.utils.export.ui;

import org.eclipse.jface.viewers.ColumnLabelProvider;

class DatabaseLabelProvider extends ColumnLabelProvider {
  final SourceSelectionComposite owner;

  DatabaseLabelProvider(SourceSelectionComposite owner) {
    this.owner = owner;
  }

  @Override
  public String getText(Object element) {
    if (element instanceof SourceEntry) {
      return ((SourceEntry) element).getItem().getDatabaseName();
    } else {
      return "";
    }
  }
}
