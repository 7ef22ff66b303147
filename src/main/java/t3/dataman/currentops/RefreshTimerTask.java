/*
 * Timer task that posts the view's refresh to the SWT display thread with asyncExec, returning
 * without waiting for it.
 */
package t3.dataman.currentops;

import java.util.TimerTask;

import org.eclipse.swt.widgets.Display;

class RefreshTimerTask extends TimerTask {
    final CurrentOpsView panel;

    RefreshTimerTask(CurrentOpsView panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        Display.getDefault().asyncExec(panel::refresh);
    }
}
