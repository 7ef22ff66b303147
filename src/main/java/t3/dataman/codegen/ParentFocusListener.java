/*
 * Forwards focus gained by the editor text to the panel's onEditorFocus hook.
 */
package t3.dataman.codegen;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

class ParentFocusListener extends FocusAdapter
{
  final CodeGenerationPanel owner;
  
  ParentFocusListener(CodeGenerationPanel owner)
  {
    this.owner = owner;
  }

  @Override
  public void focusGained(FocusEvent e)
  {
    owner.onEditorFocus();
  }
}
