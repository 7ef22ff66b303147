/*
 * Edits a binary cell through a modal BinaryDialog and shows the value as formatted text.
 * openDialog turns the cell value into a Binary first: null becomes an empty payload, and a raw
 * byte[] is wrapped with subtype 0. It returns the dialog's result only when the dialog is
 * confirmed.
 */
package t3.utils.docsview.editors;

import org.bson.types.Binary;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.pmw.tinylog.Logger;

import app.utils.ValueAdapter;
import t3.utils.docsview.editing.DialogCellEditorBase;

public class BinaryCellEditor extends DialogCellEditorBase {

  protected final ValueAdapter formatter;

  public BinaryCellEditor(Composite parent, ValueAdapter formatter) {
    super(parent);
    this.formatter = formatter;
  }

  @Override
  protected Object openDialog(Control cellEditorWindow) {
    BinaryDialog dialog = new BinaryDialog( getControl().getShell(), null );
    Object value = getValue();
    if (null == value) {
      value = new Binary( new byte[0] );
    }
    if (value instanceof byte[]) {
      value = new Binary( (byte) 0, (byte[]) value );
    }
    // Any other value type is logged and null is returned before a dialog is built.
    if (!(value instanceof Binary)) {
      Logger.error("Unexpected class returned as value. Expected Binary got {0}", value.getClass());
      return null;
    }

    dialog.setContent( (Binary) value );
    // JFace open() returns 0 (Window.OK) only on confirmation, so a cancel yields null.
    return dialog.open() == 0 ? dialog.getResult() : null;
  }

  @Override
  protected void updateContents(Object value) {
    // A null value is shown as the literal text "null" without calling the formatter.
    String text = "null";
    if (value != null) {
        text = formatter.formatValue(value,true);
    }
    super.updateContents(text);
  }

}
