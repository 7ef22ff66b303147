package app.compare.table;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

import t3.utils.ui.GridDataBuilder;

/**
 * When the first radio is chosen, hides the first two panels and relayouts the third.
 */
class ModeAToggleListener extends SelectionAdapter {
  final Composite panelA;
  final Composite panelB;
  final Composite panelC;
  final ComparisonPanel owner;

  ModeAToggleListener(ComparisonPanel owner, Composite panelA, Composite panelB, Composite panelC) {
    this.owner = owner;
    this.panelA = panelA;
    this.panelB = panelB;
    this.panelC = panelC;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    // Selection events also fire when a radio is turned off, so act only when it becomes selected.
    if (owner.radioA.getSelection()) {
      // Unset the other two
      owner.radioB.setSelection(false);
      owner.radioC.setSelection(false);

      // Collapse the first panel to zero size
      GridData gridData = GridDataBuilder.builder()
          .alignment(SWT.LEFT, SWT.TOP)
          .grab(false, false)
          .indent(0, 0)
          .create();

      // Fresh layout data is built for each panel because one GridData instance must not be shared
      // between controls.
      gridData.exclude = true;
      panelA.setLayoutData(gridData);
      // Hiding alone still reserves space; excluding the layout data lets the hidden panel
      // shrink.
      panelA.setVisible(false);

      // Collapse the second panel to zero size
      gridData = GridDataBuilder.builder()
          .alignment(SWT.LEFT, SWT.TOP)
          .grab(false, false)
          .indent(0, 0)
          .create();

      gridData.exclude = true;
      panelB.setLayoutData(gridData);
      panelB.setVisible(false);

      // update container
      panelC.layout(true, true);
    }
  }


}
