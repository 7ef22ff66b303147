/*
 * Inline editor for BSON Code cells. Opening it shows a CodeDialog seeded with the cell's Code
 * value, and on OK the dialog's text becomes a new Code value.
 */
package t3.utils.docsview.editors;

import org.bson.types.Code;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import app.utils.ValueAdapter;
import t3.utils.docsview.editing.DialogCellEditorBase;

public class CodeCellEditor extends DialogCellEditorBase
{
  protected final ValueAdapter formatter;

  public CodeCellEditor(Composite parent, ValueAdapter formatter) {
    super(parent);
    this.formatter = formatter;
  }

  @Override
  protected Object openDialog(Control cellEditorWindow)
  {
    CodeDialog dialog = new CodeDialog( getControl().getShell(), null );
    // The cast needs a Code or null; setContent ignores null, so the editor then starts empty.
    dialog.setContent( (Code) getValue() );
    return dialog.open() == 0 ? dialog.getCodeValue() : null;
  }

  @Override
  protected void updateContents(Object value) {
    String text = null;
    // Anything but a Code value leaves the cell text null.
    if (value != null && value instanceof Code) {
        text = formatter.formatQuoted(value);
    }
    super.updateContents(text);
  }
}
