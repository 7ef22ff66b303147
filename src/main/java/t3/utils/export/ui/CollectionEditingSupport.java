/*
 * Editing support for the Collection column. It offers a read-only combo of "All Collections" plus
 * the collection names of the row's database, and maps the chosen index back into the row's scope
 * item. Picking a real collection narrows a database item to a collection item, and picking "All
 * Collections" widens a collection item back to its database.
 */
package t3.utils.export.ui;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.swt.SWT;

class CollectionEditingSupport extends EditingSupport {
  final SourceSelectionComposite owner;

  CollectionEditingSupport(SourceSelectionComposite owner, ColumnViewer viewer) {
    super(viewer);
    this.owner = owner;
  }

  /**
   * Each call builds a new editor whose items come from a fresh getCollectionChoices list for this
   * row's database.
   */
  protected ComboBoxCellEditor getComboEditor(Object element) {
    SourceEntry se = (SourceEntry) element;

    return new ComboBoxCellEditor(
        owner.viewer.getTable(),
        owner
            .getCollectionChoices(se.getItem().getDatabaseName())
            .toArray(new String[0]),
        SWT.READ_ONLY);
  }

  /**
   * Rows scoped to all databases have no single database, so their collection cell cannot be
   * edited.
   */
  protected boolean canEdit(Object element) {
    return !(((SourceEntry)element).getItem() instanceof DefaultScopeLabels);
  }

  /**
   * indexOf gives -1 when the row's current collection name is not in the freshly built list.
   */
  protected Integer getValueIndex(Object element) {
    SourceEntry entry = (SourceEntry) element;

    return owner
        .getCollectionChoices(entry.getItem().getDatabaseName())
        .indexOf(entry.getItem().getCollectionName());
  }

  /**
   * The index refers to a list that is rebuilt here in the same way getComboEditor built it.
   */
  protected void setValue(Object element, Object value) {
    SourceEntry entry = (SourceEntry) element;

    // ComboBoxCellEditor reports -1 when no item is selected, so that case returns before get() is
    // called with a negative index.
    if ((Integer) value < 0) {
      return;
    }

    String collectionName =
        owner
            .getCollectionChoices(entry.getItem().getDatabaseName())
            .get((Integer) value);

    // Example: a database item for "shop" given "orders" becomes a CollectionNamespace for
    // shop.orders, while a database item given "All Collections" is left unchanged.
    if (entry.getItem() instanceof DatabaseNamespace) {
      DatabaseNamespace db = (DatabaseNamespace) entry.getItem();

      if (!collectionName.equals("All Collections")) {
        entry.setItem(
            new CollectionNamespace(
                owner.connection.getConnectionInfo(), db.getDatabaseName(), collectionName));
      }
    } else if (entry.getItem() instanceof CollectionNamespace) {
      CollectionNamespace ns = (CollectionNamespace) entry.getItem();

      // A collection item keeps its type when another collection is picked and is only edited in
      // place.
      if (collectionName.equals("All Collections")) {
        entry.setItem(
            new DatabaseNamespace(owner.connection.getConnectionInfo(), ns.getDatabaseName()));
      } else {
        ((CollectionNamespace) entry.getItem()).setCollection(collectionName);
      }
    }

    // The refresh makes the Collection label reflect the replaced or edited item.
    owner.viewer.refresh();
  }

  protected Object getValue(Object element) {
    return getValueIndex(element);
  }

  protected CellEditor getCellEditor(Object element) {
    return getComboEditor(element);
  }
}
