/*
 * Asks what to do with unsaved task changes before a tab closes, offering Save, Save As, Discard
 * and Cancel. The buttons are created with the OK id, ids 13 and 12, and the Cancel id, and
 * create() then attaches one listener to each. Those listeners reach back into this dialog to set
 * the return code and, depending on the button, close the dialog or call taskEditor.
 */
package t3.f.task.ui;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import app.utils.OperatingSystem;
import t3.utils.gui.dialog.BaseDialog;

public class UnsavedChangesDialog extends BaseDialog {

    /**
     * The editor whose save and saveAsNew methods the Save and Save As listeners call.
     */
    TaskEditor taskEditor;
    
    public UnsavedChangesDialog(Shell shell, TaskEditor taskEditor) {
        super(shell);
        this.taskEditor = taskEditor;
    }

    @Override
    public void create() {
        super.create();
        // getButton finds buttons only after super.create() has built the button bar, so the
        // listeners are attached after it. These ids must match the ones used in
        // createButtonsForButtonBar.
        Button saveButton = getButton(IDialogConstants.OK_ID);
        Button saveAsButton = getButton(13);
        Button discardButton = getButton(12);
        Button cancelButton = getButton(IDialogConstants.CANCEL_ID);

        saveButton.addSelectionListener(new SaveSelectionListener(this));
        saveAsButton.addSelectionListener(new SaveAsSelectionListener(this));
        discardButton.addSelectionListener(new DiscardSelectionListener(this));
        cancelButton.addSelectionListener(new CancelSelectionListener(this));
    }

    /**
     * Declared here so that the button listeners of this package can set the result.
     */
    @Override
    protected void setReturnCode(int code) {
        super.setReturnCode(code);
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite container = (Composite) super.createDialogArea(parent);
        // The title is set here because the shell already exists when the dialog area is built.
        getShell().setText("Task Configuration");

        Label label = new Label(container, SWT.NONE);
        label.setText("You have made unsaved changes to your Task configuration. If you close the tab now, those changes will be lost.\n\nWould you like to save your changes?");

        return container;
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {

        // On Windows Save comes first and Cancel last; elsewhere the order is reversed. Save is
        // the default button on both.
        if (OperatingSystem.isWindows()) {
            createButton(
                    parent,
                    IDialogConstants.OK_ID,
                    "Save", true
            );
            createButton(
                    parent,
                    13,
                    "Save As...", false
            );
            createButton(
                    parent,
                    12,
                    "Discard changes", false
            );
            createButton(
                    parent,
                    IDialogConstants.CANCEL_ID,
                    "Cancel", false
            );
        } else {
            createButton(
                    parent,
                    IDialogConstants.CANCEL_ID,
                    "Cancel", false
            );
            createButton(
                    parent,
                    12,
                    "Discard changes", false
            );
            createButton(
                    parent,
                    13,
                    "Save As...", false
            );
            createButton(
                    parent,
                    IDialogConstants.OK_ID,
                    "Save", true
            );
        }
    }

}
