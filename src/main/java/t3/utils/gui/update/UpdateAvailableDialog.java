/*
 * A plain JFace dialog telling the user that a new version exists and that further updates need a
 * renewed license. Its dialog area holds one link, and clicks on it open the renewal page through
 * RenewLicenseListener. The button bar has a single OK button.
 */
package t3.utils.gui.update;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;

import app.utils.ExternalLink;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;

public class UpdateAvailableDialog extends Dialog {

    /**
     * Inserted into the link message by createRenewLink and set once in the constructor.
     */
    private String version;

    public UpdateAvailableDialog(Shell shell, String version) {
        super(shell);
        this.version = version;
    }

    @Override
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        shell.setText("Update Available");
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        final Composite area = (Composite) super.createDialogArea(parent);

        area.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.FILL, SWT.FILL).grab(true, true).create());
        area.setLayout(LayoutBuilder.swtDefaults().numColumns(2).spacing(10, 10).create());

        createRenewLink(area);

        return area;
    }

    private void createRenewLink(Composite panel) {
        final Link link = new Link(panel, SWT.NONE);
        // The anchor's visible text is the string form of the ExternalLink constant.
        // RenewLicenseListener opens that constant's getUrl() whatever the href says.
        link.setText("A new version (" + version + ") of Studio 3T has been released.\n" +
                "To continue receiving updates for Studio 3T,\n" +
                "please renew your license at <a href=\"#internal-link\">" + ExternalLink.PRODUCTS_RENEW + "</a>");
        link.setLayoutData(GridDataBuilder.swtDefaults().grab(true, false).align(SWT.CENTER, SWT.CENTER).create());
        link.addSelectionListener(new RenewLicenseListener(this));
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        // The single OK button is also the default. JFace closes the dialog with OK_ID when it is
        // pressed.
        createButton(parent, IDialogConstants.OK_ID, "OK", true);
    }
}
