/*
 * A dialog shown when an update download fails. It places an error icon beside a message that
 * links to the support address, and has a single OK button. No selection listener is added to the
 * link, so clicking the anchor runs no handler here.
 */
package t3.utils.gui.update;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;

import app.utils.ExternalLink;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;

public class UpdateFailedDialog extends Dialog {

    public UpdateFailedDialog(Shell shell) {
        super(shell);
    }

    @Override
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        shell.setText("Update Failed");
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        final Composite area = (Composite) super.createDialogArea(parent);

        // The area fills the dialog in both directions. Its two columns hold the icon on the left
        // and the message link on the right.
        area.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.FILL, SWT.FILL).grab(true, true).create());
        area.setLayout(LayoutBuilder.swtDefaults().numColumns(2).spacing(10, 10).create());

        final Label image = new Label(area, SWT.NONE);
        // Icons from getSystemImage belong to the Display, so this dialog must not dispose the
        // image.
        image.setImage(getShell().getDisplay().getSystemImage(SWT.ICON_ERROR));
        image.setLayoutData(GridDataBuilder.swtDefaults().align(SWT.BEGINNING, SWT.CENTER)
                .indent(10, 0)
                .create());

        createSupportLink(area);

        return area;
    }

    private void createSupportLink(Composite panel) {
        final Link link = new Link(panel, SWT.NONE);
        // The visible text is the string form of ExternalLink.SUPPORT_EMAIL, while the href is
        // written straight into the markup.
        link.setText("The update download has failed. Please try again later.\n" +
                "If the issue persists, please contact us at <a href=\"mailto:support@vendor.example\">" + ExternalLink.SUPPORT_EMAIL + "</a>.");
        link.setLayoutData(GridDataBuilder.swtDefaults().grab(true, false).align(SWT.CENTER, SWT.CENTER).create());
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        // The single OK button is the default. JFace closes the dialog with OK_ID when it is
        // pressed.
        createButton(parent, IDialogConstants.OK_ID, "OK", true);
    }
}
