/*
 * Switches to mode B when radioC is selected. It clears radioA and radioB and hands the panel
 * changes to the owning panel's showModeB.
 */
package app.compare.table;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

class ModeBSelectListener extends SelectionAdapter {
  final Composite panelA;
  final Composite panelB;
  final Composite panelC;
  final ComparisonPanel owner;

  ModeBSelectListener(ComparisonPanel owner, Composite panelA, Composite panelB, Composite panelC) {
    this.owner = owner;
    this.panelA = panelA;
    this.panelB = panelB;
    this.panelC = panelC;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    if (owner.radioC.getSelection()) {
      // Unset the other two
      owner.radioA.setSelection(!owner.radioC.getSelection());
      owner.radioB.setSelection(!owner.radioC.getSelection());

      // set mode B
      owner.showModeB(panelA, panelB, panelC);
    }
  }

}
