/*
 * Commits a choice in BinaryDialog's type combo. A list pick swaps in that subtype's editor, while
 * Enter resolves the typed text through applyTypedText and moves focus on. Both set comboSelected,
 * so losing focus keeps the text.
 */
package t3.utils.docsview.editors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ComboSelectionListener extends SelectionAdapter {

  final BinaryDialog dialog;

  ComboSelectionListener(BinaryDialog dialog) {
    this.dialog = dialog;
  }


  @Override
  public void widgetSelected(SelectionEvent e) {
    byte selection = (Byte) dialog.typeCombo.getData("index:"+dialog.typeCombo.getSelectionIndex());
    dialog.showEditorForType(selection);
    // Records the picked text as the one to restore after later uncommitted typing.
    dialog.lastTypeText = dialog.typeCombo.getText();
    dialog.comboSelected = true;

  }

  @Override
  public void widgetDefaultSelected(SelectionEvent e) {
    dialog.applyTypedText();
    dialog.comboSelected = true;
    // Moves focus to the next control, which ends the combo edit.
    dialog.typeCombo.traverse(SWT.TRAVERSE_TAB_NEXT);
  }




}
