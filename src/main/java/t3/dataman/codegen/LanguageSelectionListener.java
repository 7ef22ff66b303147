/*
 * On a new combo choice it regenerates the code. An accepted language is saved; a refused one
 * makes the panel restore the stored language or a fallback. The aggregation button, when present,
 * is then enabled or disabled for the resulting language.
 */
package t3.dataman.codegen;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class LanguageSelectionListener extends SelectionAdapter
{
  final CodeGenerationPanel owner;
  
  LanguageSelectionListener(CodeGenerationPanel owner)
  {
    this.owner = owner;
  }

  @Override
  public void widgetSelected(SelectionEvent e)
  {
    owner.onEditorFocus();
    boolean ok = owner.generateCode(false);
    if (ok)
      owner.saveCurrentLanguage();
    else
      owner.restoreLanguage();
    if (owner.aggregationItem != null)
      owner.updateAggregationItem();
  }
}
