/*
 * Inline editor for DBRef cells. Opening it shows a DbRefEditorDialog seeded with the cell's DBRef
 * and given this editor's formatter and factory. OK returns the dialog's DBRef and cancel returns
 * null.
 */
package t3.utils.docsview.editors;

import com.mongodb.DBRef;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import app.utils.ValueAdapter;
import t3.utils.docsview.editing.DialogCellEditorBase;
import t3.utils.docsview.editing.EditorFactory;

public class DBRefCellEditor extends DialogCellEditorBase {

  protected final ValueAdapter formatter;
  /**
   * Handed to the dialog so it can build editors of its own.
   */
  protected final EditorFactory factory;

  public DBRefCellEditor(Composite parent, ValueAdapter formatter, EditorFactory factory) {
    super(parent);
    this.formatter = formatter;
    this.factory = factory;
  }

  @Override
  protected Object openDialog(Control cellEditorWindow) {
    DbRefEditorDialog dialog = new DbRefEditorDialog( getControl().getShell(), this.formatter, this.factory );
    dialog.setContent( (DBRef) getValue() );
    return dialog.open() == 0 ? dialog.getDbRef() : null;
  }

  @Override
  protected void updateContents(Object value) {
    String text = null;
    // Anything but a DBRef value leaves the cell text null.
    if (value != null && value instanceof DBRef) {
        text = formatter.formatQuoted(value);
    }
    super.updateContents(text);
  }
}
