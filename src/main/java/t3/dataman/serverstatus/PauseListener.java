/*
 * Flips the panel's shared paused flag on each press of the pause button, relabels the button to
 * offer the opposite action, and passes the new flag to every chart view held in chartsById.
 */
package t3.dataman.serverstatus;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

class PauseListener extends SelectionAdapter {
    final Button pauseButton;
    final Composite parent;
    final ServerStatusPanel panel;

    PauseListener(ServerStatusPanel serverStatusPanel, Button pauseBtn, Composite row1Container) {
        panel = serverStatusPanel;
        pauseButton = pauseBtn;
        parent = row1Container;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        panel.paused.set(!panel.paused.get());
        if (!panel.paused.get()) {
            pauseButton.setText("Pause Charts");
        } else {
            pauseButton.setText("Resume Charts");
        }
        // The label text changes length, so the row is laid out again to resize the button's
        // column.
        parent.layout(true, true);
        panel.chartsById.values().forEach(c -> c.setPaused(panel.paused.get()));
    }
}
