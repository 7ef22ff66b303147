/*
 * Shows one shared SWT tooltip over JavaFX nodes and hides it once the pointer leaves. show
 * attaches mouse handlers to the target node. Leaving starts a 500 ms timer that checks the
 * hovering flag and repeats while the pointer is back, and hide removes the handlers. getInstance
 * creates the helper lazily, and show makes a new tooltip if the old one was disposed.
 */
package t3.utils.gui.chart;

import javafx.animation.KeyFrame;
import javafx.animation.Timeline;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.input.MouseEvent;
import javafx.util.Duration;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ToolTip;

/**
 * Manages a singleton SWT tooltip shown over JavaFX nodes.
 */
public final class TooltipHelper {

    private static  TooltipHelper instance;

    private ToolTip toolTip;

    private final EventHandler<? super MouseEvent> mouseExitHandler = this::onMouseExited;
    /**
     * Registered for both MOUSE_ENTERED and MOUSE_MOVED, so any pointer movement over the target
     * sets hovering again.
     */
    private final EventHandler<? super MouseEvent> mouseMoveHandler = this::onMouseEntered;
    private  Node target;

    private boolean hovering = false;

    private TooltipHelper() {
        // Parented to whichever shell is active on first use. Later shows reuse this same tooltip
        // until it is disposed with its shell.
        toolTip = new ToolTip(Display.getDefault().getActiveShell(), 2052);
        toolTip.addSelectionListener(new TooltipSelectionAdapter(this));
    }

    private void onMouseEntered(MouseEvent mouseEvent) {
        hovering = true;

    }

    /**
     * Tooltip disappears unless the pointer comes back over the target node
     */
    private void onMouseExited(MouseEvent mouseEvent) {
        hovering = false;
        scheduleHide();
    }

    private void scheduleHide() {
        // Each 500 ms check reschedules itself while hovering, so the tooltip hides only at a
        // check that finds the pointer outside. Leaving and coming back within 500 ms keeps it
        // shown.
        Timeline timeline = new Timeline(new KeyFrame(Duration.millis(500), (ActionEvent actionEvent) -> {
            if (hovering)
                scheduleHide();
            else
                hide();
        }));
        timeline.play();
    }

    public void hide() {
        if (!toolTip.isDisposed())
            toolTip.setVisible(false);
        // Handlers come off the old target so that node can no longer set hovering or schedule
        // hides.
        if (target != null) {
            target.removeEventHandler(MouseEvent.MOUSE_EXITED, mouseExitHandler);
            target.removeEventHandler(MouseEvent.MOUSE_ENTERED, mouseMoveHandler);
            target.removeEventHandler(MouseEvent.MOUSE_MOVED, mouseMoveHandler);
        }
        hovering = false;
        target = null;
    }

    public void show(Node target, String s, double x, double y) {
        if (toolTip.isDisposed()) {
            toolTip = new ToolTip(Display.getDefault().getActiveShell(), 2052);
            toolTip.addSelectionListener(new TooltipSelectionAdapter(this));
            // hide clears target and hovering, so the check below always takes the show branch for
            // the new tooltip.
            hide();
        }

        // Skips the work when the same node shows the same message while still hovered; otherwise
        // the tooltip is set up again for this target.
        if (target != this.target || !toolTip.getMessage().equals(s) || !hovering) {
            this.hide();
            this.target = target;

            toolTip.setText(s);
            this.target.addEventHandler(MouseEvent.MOUSE_EXITED, mouseExitHandler);
            this.target.addEventHandler(MouseEvent.MOUSE_ENTERED, mouseMoveHandler);
            this.target.addEventHandler(MouseEvent.MOUSE_MOVED, mouseMoveHandler );
            // Starts in the hovering state, so hiding needs a MOUSE_EXITED first.
            onMouseEntered(null);
            toolTip.setLocation((int)x,(int) y);
            toolTip.setMessage(s);
            toolTip.setText("");

            toolTip.setVisible(true);
        }
    }


    /**
     * synchronized keeps two callers from each creating an instance.
     */
    public static synchronized TooltipHelper getInstance() {
        if ( instance == null) instance = new TooltipHelper();
        return instance;
    }

}
