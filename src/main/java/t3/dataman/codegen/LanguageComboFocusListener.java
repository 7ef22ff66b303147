/*
 * Forwards focus gained by the language combo to the panel's onEditorFocus hook.
 */
package t3.dataman.codegen;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

class LanguageComboFocusListener extends FocusAdapter
{
  final CodeGenerationPanel owner;
  
  LanguageComboFocusListener(CodeGenerationPanel owner)
  {
    this.owner = owner;
  }

  @Override
  public void focusGained(FocusEvent e)
  {
    owner.onEditorFocus();
  }
}
