package t3.utils.widgets;

import org.eclipse.swt.widgets.Display;

/**
 * Runs an action once on the UI thread after it was triggered. Triggers that arrive before the
 * action has run are folded into that one run.
 */
public abstract class ActionTrigger {

    /**
     * Guarded by this object's lock, because trigger and the queued run may be on different
     * threads.
     */
    private boolean pending = false;

    public abstract void onTrigger();

    public synchronized void trigger() {
        if (pending) {
            return;
        }
        pending = true;
        Display.getDefault().asyncExec(() -> {
            synchronized (this) {
                // Cleared before onTrigger runs, so a trigger that arrives during the run queues
                // one more run.
                pending = false;
            }
            onTrigger();
        });
    }
}
