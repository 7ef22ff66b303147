/*
 * Confirms that a task was saved and offers to open the Task Viewer. It shows an information icon
 * beside a two-line message in a two-column grid. Open Task Viewer is the default OK button and
 * Close uses the Cancel id, so the caller learns the choice from the dialog's return code.
 */
package t3.f.task.ui;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import app.utils.OperatingSystem;
import t3.utils.gui.dialog.BaseDialog;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;

public class TaskSavedDialog extends BaseDialog {

    public TaskSavedDialog(Shell parentShell) {
        super(parentShell);
    }

    @Override
    public void create() {
        super.create();
        // The shell exists only after super.create(), so the title is set here.
        getShell().setText("Task saved");
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite area = (Composite) super.createDialogArea(parent);

        area.setLayoutData(GridDataBuilder.fillDefaults()
                .align(GridData.FILL, GridData.FILL)
                .grab(true, true)
                .create());

        area.setLayout(LayoutBuilder.swtDefaults()
                .numColumns(2)
                .spacing(10, 10)
                .create());
        // The image is taken from the display rather than created here, so this dialog has no
        // image of its own to dispose.
        Image icon = getShell().getDisplay().getSystemImage(SWT.ICON_INFORMATION);

        Label iconLabel = new Label(area, SWT.NONE);
        iconLabel.setImage(icon);
        iconLabel.setLayoutData(GridDataBuilder.swtDefaults()
                .align(SWT.BEGINNING, SWT.CENTER)
                .indent(10, 0)
                .create());

        Label descriptionL = new Label(area, SWT.NONE);
        descriptionL.setText("Your Task was saved successfully.\n\nWould you like to open the Task Viewer now?");
        descriptionL.setLayoutData(GridDataBuilder.swtDefaults()
                .grab(true, false)
                .align(SWT.BEGINNING, SWT.CENTER)
                .create());
        return area;

    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        // Button order follows the platform. On Windows the default Open Task Viewer comes first
        // and Close second; elsewhere Close comes first and the default action last.
        if (OperatingSystem.isWindows()) {
            createButton(
                    parent,
                    OK,
                    "Open Task Viewer",
                    true
            );
            createButton(
                    parent,
                    CANCEL,
                    IDialogConstants.CLOSE_LABEL,
                    false
            );
        } else {
            createButton(
                    parent,
                    CANCEL,
                    IDialogConstants.CLOSE_LABEL,
                    false
            );
            createButton(
                    parent,
                    OK,
                    "Open Task Viewer",
                    true
            );
        }
    }
}
