/*
 * Calls the panel's focus hook, then copies the editor's entire text, which is the generated code,
 * to the clipboard.
 */
package t3.dataman.codegen;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import app.utils.ClipboardUtils;

class CopyCodeListener extends SelectionAdapter
{
  final CodeGenerationPanel owner;
  
  CopyCodeListener(CodeGenerationPanel owner)
  {
    this.owner = owner;
  }

  @Override
  public void widgetSelected(SelectionEvent e)
  {
    owner.onEditorFocus();
    ClipboardUtils.copyToClipboard(owner.codeEditor.getText());
  }
}
