/*
 * Handles a radio selection by clearing radioA and radioC and asking the owning panel to show mode
 * A with the three given composites.
 */
package app.compare.table;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

class ModeASelectListener extends SelectionAdapter {
  final Composite panelA;
  final Composite panelB;
  final Composite panelC;
  final ComparisonPanel owner;

  ModeASelectListener(ComparisonPanel owner, Composite panelA, Composite panelB, Composite panelC) {
    this.owner = owner;
    this.panelA = panelA;
    this.panelB = panelB;
    this.panelC = panelC;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    // The work depends on radioB's state, so an event that arrives while radioB is cleared leaves
    // the radios and panels as they are.
    if (owner.radioB.getSelection()) {
      // Unset the other two
      owner.radioA.setSelection(false);
      owner.radioC.setSelection(false);

      // set mode A
      owner.showModeA(panelA, panelB, panelC);
    }
  }

}
