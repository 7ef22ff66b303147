/*
 * Edits the Database column through the shared combo editing base class. The choices are "All
 * Databases" followed by the connection's database names, and a chosen name rewrites the row's
 * scope item before the table is refreshed.
 */
package t3.utils.export.ui;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;

import t3.utils.ui.ComboEditingSupport;

class DatabaseEditingSupport extends ComboEditingSupport {
  final SourceSelectionComposite owner;

  DatabaseEditingSupport(SourceSelectionComposite owner, TableViewer viewer) {
    super(viewer);
    this.owner = owner;
  }

  @Override
  protected ComboBoxCellEditor getComboEditor(Object element) {
    return new ComboBoxCellEditor(
        owner.viewer.getTable(),
        owner.getDatabaseChoices().toArray(new String[0]),
        SWT.READ_ONLY);
  }

  /**
   * Builds a new array from getDatabaseChoices on every call, so it reflects the connection at
   * that moment.
   */
  @Override
  protected String[] getValues() {
    return owner.getDatabaseChoices().toArray(new String[0]);
  }

  protected String getDatabaseName(Object element) {
    return ((SourceEntry) element).getItem().getDatabaseName();
  }

  /**
   * The base class passes the chosen combo text here through setElementValue.
   */
  protected void setDatabaseName(Object element, String value) {
    SourceEntry entry = (SourceEntry) element;

    // Choosing "All Databases" replaces any item with a connection-wide scope, so a collection
    // that was set on the row is dropped.
    if (value.equals("All Databases")) {
      entry.setItem(new DefaultScopeLabels(owner.connection.getConnectionInfo()));
    } else {
      // Existing database and collection items are edited in place rather than replaced.
      if (entry.getItem() instanceof DatabaseNamespace) {
        ((DatabaseNamespace) entry.getItem()).setDatabase(value);
      } else if (entry.getItem() instanceof CollectionNamespace) {
        ((CollectionNamespace) entry.getItem()).setDatabase(value);
      } else {
        // Only a connection-wide row reaches here; for example, such a row set to "sales" becomes
        // a DatabaseNamespace for sales.
        entry.setItem(new DatabaseNamespace(owner.connection.getConnectionInfo(), value));
      }
    }

    owner.viewer.refresh();
  }

  @Override
  protected void setElementValue(Object element, Object value) {
    setDatabaseName(element, (String) value);
  }

  @Override
  protected Object getElementValue(Object element) {
    return getDatabaseName(element);
  }

  @Override
  protected CellEditor getCellEditor(Object element) {
    return getComboEditor(element);
  }

}
