/*
 * Inline editor for code-with-scope cells. It opens a CodeWithScopeDialog with this editor's
 * formatter and seeds it with the cell's CodeWScope. On OK the dialog builds the new value, and on
 * cancel null is returned.
 */
package t3.utils.docsview.editors;

import org.bson.types.Code;
import org.bson.types.CodeWScope;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import app.utils.ValueAdapter;
import t3.utils.docsview.editing.DialogCellEditorBase;

public class CodeWScopeCellEditor extends DialogCellEditorBase {

  protected ValueAdapter formatter;

  public CodeWScopeCellEditor(Composite parent, ValueAdapter formatter) {
    super(parent);
    this.formatter = formatter;
  }

  @Override
  protected Object openDialog(Control cellEditorWindow) {
    CodeWithScopeDialog dialog =
        new CodeWithScopeDialog(getControl().getShell(), this.formatter);
    // The cast needs a CodeWScope or null.
    dialog.setContent((CodeWScope) getValue());
    return dialog.open() == 0 ? dialog.buildCodeWScope() : null;
  }

  @Override
  protected void updateContents(Object value) {
    String text = null;
    // CodeWScope extends Code in the BSON library, so this test also matches code-with-scope
    // values.
    if (value != null && value instanceof Code) {
        text = formatter.formatQuoted(value);
    }
    super.updateContents(text);
  }

}
