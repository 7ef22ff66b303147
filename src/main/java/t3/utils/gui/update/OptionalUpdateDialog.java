/*
 * An update-available dialog for an update the user may decline. It adds a "Skip this version"
 * button to the base class's download and reminder buttons. create wires skip, next-start and
 * later to listeners that record the choice on the update manager and close the dialog. The
 * buttons exist only after super.create() has built the button bar, so the listeners are attached
 * after it.
 */
package t3.utils.gui.update;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

import t3.dataman.notification.Notifier;
import app.utils.OperatingSystem;
import t3.utils.online.updates.UpdateManager;
import t3.utils.ui.SwtUtils;

public class OptionalUpdateDialog extends UpdateDialogBase {
    /**
     * Follows the base class's ids 22 to 24, so getButton can find the skip button separately.
     */
    private final int skipButtonId = 25;

    public OptionalUpdateDialog(Shell parentShell, UpdateManager updateManager, String version, Notifier updateInfo) {
        super(parentShell, updateManager, version, updateInfo);
    }

    @Override
    public void create() {
        super.create();

        final Button remindMeOnNextStartButton = getButton(remindNextStartButtonId);
        final Button remindMeLaterButton = getButton(remindLaterButtonId);
        final Button skipVersionButton = getButton(skipButtonId);

        skipVersionButton.addSelectionListener(new SkipVersionListener(this));
        remindMeOnNextStartButton.addSelectionListener(new RemindNextStartListener(this));
        remindMeLaterButton.addSelectionListener(new RemindLaterListener(this));
    }

    protected void createButtonsForButtonBar(Composite parent) {
        // Puts skip last on Windows and first elsewhere, matching the base class, which reverses
        // its own button order between the two cases.
        if (OperatingSystem.isWindows()) {
            super.createButtonsForButtonBar(parent);
            createButton(parent, skipButtonId, "Skip this version", false);

        } else {
            createButton(parent, skipButtonId, "Skip this version", false);
            super.createButtonsForButtonBar(parent);
        }
    }

    @Override
    protected Point getInitialSize() {
        // Scaled through SwtUtils so the starting size tracks the display scaling; isResizable in
        // the base class lets the user change it.
        return new Point(SwtUtils.scaleX(1050), SwtUtils.scaleY(550));
    }
}
