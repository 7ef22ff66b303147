package t3.dataman.aggregation;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

import t3.utils.gui.TabKind;

/**
 * Focus on the results folder reconfigures the window for this shell and marks the results tab active.
 */
class ResultsFolderFocusListener extends FocusAdapter
{
  final AggregationComposite owner;
  
  ResultsFolderFocusListener(AggregationComposite owner)
  {
    this.owner = owner;
  }

  @Override
  public void focusGained(FocusEvent e)
  {
    // Runs on every focus gain, so the window is reconfigured each time the results folder is
    // re-entered.
    owner.appWindow.configureForServerStats(owner.getShell());
    owner.activeTab = TabKind.RESULTS_TAB;
  }
}
