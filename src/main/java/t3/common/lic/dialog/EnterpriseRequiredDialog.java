/*
 * Shows a modal notice that an Enterprise license is required: a bold heading and a wrapped Link
 * holding two clickable URLs. A click on either URL reaches EnterpriseLinkListener, which calls
 * openUpgradeLink to add a tracking query and open the address with the system's default program.
 * The bold heading font is made while the dialog area is built and disposed with the shell. Two
 * buttons are added: Exit, which is the default, and Open License Manager.
 */
package t3.common.lic.dialog;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;

import app.utils.ExternalLink;
import t3.utils.gui.dialog.BaseDialog;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;

public class EnterpriseRequiredDialog extends BaseDialog {

    /**
     * Bold heading font owned by this dialog; it stays null if the parent font reports no
     * FontData.
     */
    private Font headerFont;

    public EnterpriseRequiredDialog(Shell parent) {
        super(parent);

        setTitle("Enterprise License Required");
    }

    @Override
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        // JFace calls configureShell before createDialogArea, so the font does not exist yet when
        // this listener is added; the lambda reads the field only at disposal time.
        newShell.addDisposeListener((DisposeEvent event) -> {
            // The null check covers the case where createHeaderFont found no FontData; isDisposed
            // stops a second dispose.
            if (headerFont != null && !headerFont.isDisposed()) {
                headerFont.dispose();
            }
        });
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite container = (Composite) super.createDialogArea(parent);
        container.setLayoutData(
                GridDataBuilder
                        .fillDefaults()
                        .align(SWT.FILL, SWT.FILL)
                        .grab(true, true)
                        .create()
        );
        container.setLayout(
                LayoutBuilder
                        .fillDefaults()
                        .numColumns(1)
                        .margins(10, 10)
                        .spacing(10, 10)
                        .create()
        );

        // create header font
        createHeaderFont(container);

        // heading text
        Label heading = new Label(container, SWT.WRAP);
        // When headerFont is null, SWT's setFont(null) falls back to the default font.
        heading.setFont(headerFont);
        heading.setText("Please provide an Enterprise license to use this edition.");

        // content text
        Link text = new Link(container, SWT.WRAP);
        // Grabs horizontal space so the wrapped text gets the dialog's width.
        text.setLayoutData(GridDataBuilder
                .swtDefaults()
                .grab(true, false)
                .align(SWT.BEGINNING, SWT.TOP)
                .create()
        );

        String upgradeLicense = ExternalLink.UPGRADE_LICENSE.getUrl();
        String renewLicense = ExternalLink.PRODUCTS_RENEW_ENTERPRISE.getUrl();

        // Each URL goes through formatLink, so Link shows it as a clickable anchor whose href
        // later arrives in the selection event's text.
        text.setText("This edition requires a Studio 3T Enterprise license. Please either upgrade your license (" +
                formatLink(upgradeLicense) + "),\nrenew an expired Enterprise license (" +
                formatLink(renewLicense) + ") or contact your administrator for support.\n");

        // Both anchors share one listener, which forwards the clicked href to openUpgradeLink.
        text.addSelectionListener(new EnterpriseLinkListener(this));

        return container;
    }

    private void createHeaderFont(Composite parent) {
        // derive a bold variant of the parent's font for the heading
        FontData[] fontData = parent.getFont().getFontData();
        if (fontData.length > 0) {
            // Only the first FontData entry's name and height are used, with the style forced to
            // bold and the font created on the default display.
            headerFont = new Font(Display.getDefault(),
                    fontData[0].getName(),
                    fontData[0].getHeight(),
                    SWT.BOLD);
        }
    }

    final void openUpgradeLink(String url) {
        String query = "?utm_source=enterprise-install&utm_medium=dialog&utm_campaign=in-app";
        Program.launch(url + query);
    }


    private String formatLink(String url) {
        // Uses the URL as both the href and the visible text, e.g. "u" gives <a href="u">u</a>.
        return "<a href=\"" + url + "\">" + url + "</a>";
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        // Passing true makes Exit the default button, so pressing Enter cancels.
        createButton(parent, IDialogConstants.CANCEL_ID, "Exit", true);
        createButton(parent, IDialogConstants.OK_ID, "Open License Manager", false);
    }

}
