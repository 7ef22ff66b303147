/*
 * A base class for dialogs shown once an update is ready to install. It titles the dialog and
 * creates "Update now", "Update on next start" and "Remind me later" buttons. It wires the first
 * two to UpdateNowListener and UpdateOnNextStartListener. The later button gets no listener here;
 * ReadyOptionalUpdateDialog attaches one after calling super.create().
 */
package t3.utils.gui.update;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

import app.utils.OperatingSystem;
import t3.utils.online.updates.UpdateManager;

public abstract class UpdateReadyDialogBase extends UpdateTextDialogBase {
    /**
     * Uses the same numbers 22 to 24 as UpdateDialogBase. Subclasses find the buttons by these
     * ids.
     */
    protected final int updateNowButtonId = 22;
    protected final int updateOnNextStartButtonId = 23;
    protected final int remindLaterButtonId = 24;

    public UpdateReadyDialogBase(final Shell parentShell, UpdateManager updateManager, final String textLoacation) {
        super(parentShell, updateManager, textLoacation);
    }

    @Override
    public void create() {
        super.create();

        getShell().setText("Update Ready");
        setTitle("Update Ready");
        setMessage("A new version of Studio 3T is ready to be installed.", IMessageProvider.INFORMATION);

        // This lookup needs the button bar that super.create() has just built. Focus goes to
        // "Update now", which is also the default button.
        final Button updateNowButton = getButton(updateNowButtonId);
        updateNowButton.addSelectionListener(new UpdateNowListener(this));
        updateNowButton.setFocus();

        final Button updateOnNextStartButton = getButton(updateOnNextStartButtonId);
        updateOnNextStartButton.addSelectionListener(new UpdateOnNextStartListener(this));
    }

    protected void createButtonsForButtonBar(Composite parent) {
        // Windows lists the default "Update now" first; other systems reverse the order, so it
        // comes last.
        if (OperatingSystem.isWindows()) {
            createButton(parent, updateNowButtonId, "Update now", true);
            createButton(parent, updateOnNextStartButtonId, "Update on next Studio 3T start", false);
            createButton(parent, remindLaterButtonId, "Remind me later", false);
        } else {
            createButton(parent, remindLaterButtonId, "Remind me later", false);
            createButton(parent, updateOnNextStartButtonId, "Update on next Studio 3T start", false);
            createButton(parent, updateNowButtonId, "Update now", true);
        }
    }
}
