/*
 * An update-ready dialog for an optional update. It adds "Skip this version" beside the base
 * class's install and reminder buttons. create attaches listeners to the later and skip buttons
 * once super.create() has built them. The two install buttons are wired by UpdateReadyDialogBase.
 */
package t3.utils.gui.update;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

import app.utils.OperatingSystem;
import t3.utils.online.updates.UpdateManager;
import t3.utils.ui.SwtUtils;

public class ReadyOptionalUpdateDialog extends UpdateReadyDialogBase {
    /**
     * Follows the base ids 22 to 24, so the skip button can be looked up on its own.
     */
    private final int skipButtonId = 25;


    public ReadyOptionalUpdateDialog(final Shell parentShell, UpdateManager updateManger, final String textLocation) {
        super(parentShell, updateManger, textLocation);
    }

    @Override
    public void create() {
        super.create();

        final Button remindMeLaterButton = getButton(remindLaterButtonId);
        final Button skipVersionButton = getButton(skipButtonId);

        remindMeLaterButton.addSelectionListener(new ReadyRemindLaterListener(this));
        skipVersionButton.addSelectionListener(new ReadySkipVersionListener(this));
    }

    protected void createButtonsForButtonBar(Composite parent) {
        // Windows puts skip after the base buttons and other systems put it before them, mirroring
        // the base class's reversed order.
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
        return new Point(SwtUtils.scaleX(950), SwtUtils.scaleY(550));
    }
}
