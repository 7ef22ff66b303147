/*
 * Resizable dialog that edits a BSON Code value in a code editor widget. setContent may come
 * before or after createDialogArea, because refreshText copies the stored value only when both
 * widget and value exist, so whichever runs second fills the text. getCodeValue and getContent
 * build a new Code from the widget's current text.
 */
package t3.utils.docsview.editors;

import org.bson.types.Code;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

import app.utils.ValueAdapter;
import t3.utils.docsview.editing.FieldEditorDialog;
import t3.utils.editor.CodeEditor;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;
import t3.utils.ui.SwtUtils;

public class CodeDialog extends FieldEditorDialog {

  // the code editor widget
  private CodeEditor codeText;

  // the current code value or null
  private Object code;

  public CodeDialog(Shell parent, ValueAdapter formatter) {
    super(parent, formatter);
  }
  
  @Override
  protected boolean isResizable() {
    return true;
  }

  @Override
  protected void configureShell(Shell newShell) {
    super.configureShell(newShell);
    newShell.setText("Editor: Code");
  }
  
  @Override
  protected Control createDialogArea(Composite parent) {
    Composite composite = (Composite) super.createDialogArea(parent);
    composite.setLayout( LayoutBuilder.newBuilder()
        .setColumnCount(1)
        .setMakeColumnsEqualWidth(false)
        .setSpacing(10,10)
        .setMargins(10, 10)
        .create() );
    codeText = new CodeEditor(composite, SWT.NONE, 25);
    // The height hint is ten editor lines, with the line height passed through SwtUtils.unscaleY
    // before it is used as a hint.
    codeText.setLayoutData( GridDataBuilder.newBuilder()
        .setAlignment( GridData.FILL, GridData.FILL )
        .setGrab(true, true)
        .setHints(450, SwtUtils.unscaleY(codeText.getLineHeight()) * 10)
        .create() );
    refreshText();
    return composite;
  }

  @Override
  protected void createButtonsForButtonBar(Composite parent) {
    // OK is the default button and Cancel is not.
    createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL,
        true);
    createButton(parent, IDialogConstants.CANCEL_ID,
        IDialogConstants.CANCEL_LABEL, false);
  }

  /**
   * Set the code shown in the editor; null is ignored.
   * 
   * @param code
   */
  @Override
  public void setContent(Object code) {
    if (null == code)
      return;
    this.code = code;
    refreshText();
  }

  private void refreshText() {
    if (codeText != null && code != null) {
      // The stored content must be a Code, or this cast fails.
      codeText.setText( ((Code) code).getCode() );
    }
  }

  public Code getCodeValue() {
    // Builds a fresh Code from the editor text each time it is called.
    return new Code( codeText.getText() );
  }

  /**
   * Initialize the shell's bounds.
   */
  @Override
  protected void initializeBounds() {
    super.initializeBounds();
    // The first computed size becomes the minimum, so the dialog cannot shrink below its initial
    // layout.
    getShell().setMinimumSize( getShell().getSize() );
  }

  @Override
  public Object getContent() {
    return getCodeValue();
  }
}
