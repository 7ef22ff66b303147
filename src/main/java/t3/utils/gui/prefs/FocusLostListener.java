/*
 * When the parallel-operations field loses focus, it passes that field to Throttle.validateRange
 * with the stored maximum of background operations and the bounds 1 and 25.
 */
package t3.utils.gui.prefs;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

import t3.utils.input.Throttle;
import t3.utils.settings.AppSettings;

class FocusLostListener extends FocusAdapter {
  final BackgroundTab owner;

  FocusLostListener(BackgroundTab owner) {
    this.owner = owner;
  }

  @Override
  public void focusLost(FocusEvent event) {
    Throttle.validateRange(
        owner.parallelOpsText,
        AppSettings.getInstance().getMaxNumBackOps(),
        1,
        25);
  }
}
