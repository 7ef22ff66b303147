/*
 * Lets the window veto closing: if no earlier handler cancelled the close, canClose decides, and
 * handleClose runs only when closing still goes ahead.
 */
package t3.dataman.actions;

import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;

class ShellCloseListener extends ShellAdapter {
  final AppWindow $winDialog;
  ShellCloseListener(AppWindow $outer) { this.$winDialog = $outer; }

  @Override
  public void shellClosed(ShellEvent e) {
    if (e.doit) {
      e.doit = this.$winDialog.canClose();
    }
    if (e.doit) {
      this.$winDialog.handleClose();
    }
    super.shellClosed(e);
  }
}
