/*
 * Asks the user for a database name in a standard input dialog and adds a hint panel below the
 * input field. The hint warns that the new node disappears on refresh unless a collection is added
 * to it. The dialog is a fixed scaled width, and its height follows the content.
 */
package t3.dataman.mongodb.app;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

import t3.dataman.actions.InfoHintComposite;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.SwtUtils;

class AddDatabaseDialog extends InputDialog
{
    AddDatabaseDialog(Shell parentShell, String initialValue)
    {
        // The final null passes no input validator, so the dialog accepts any text, including an
        // empty one.
        super(parentShell,
            "Add Database",
            "Database Name",
            initialValue,
            null);
    }

    @Override
    public Control createDialogArea(Composite parent)
    {
        // The superclass builds the message label and text field, and the hint is appended after
        // them in the same container.
        Composite container = (Composite) super.createDialogArea(parent);

        InfoHintComposite infoHintComposite = new InfoHintComposite(container,
            "This will add a database node in the connection tree.\n\n" +
            "Note that MongoDB does not provide a way to create an empty database. " +
            "The database is automatically created when a collection is created in it. " +
            "Therefore the newly added node will disappear on refresh unless you add " +
            "at least one collection to it.");

        // The hint fills its row horizontally but takes no extra vertical space.
        infoHintComposite.setLayoutData(GridDataBuilder
            .fillDefaults().grab(true, false).span(1, 1).create());

        return container;
    }

    /**
     * Return the initial size of the dialog.
     */
    protected Point getInitialSize()
    {
        // The width is 600 scaled by SwtUtils.scaleX. SWT.DEFAULT makes the height whatever the
        // contents need at that width.
        return getShell().computeSize(SwtUtils.scaleX(600), SWT.DEFAULT, true);
    }
}
