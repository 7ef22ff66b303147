/*
 * Shows a blocking dialog that collects a pasted license key together with first name, last name
 * and email, prefilling the three contact fields from AppSettings. The Paste button hands off to
 * PasteClipboardListener, which writes clipboard text into the package-visible text field. The
 * privacy link opens a URL through PrivacyLinkListener. When OK is pressed the widget contents are
 * copied into fields before the dialog closes, so callers read them through the getters after open
 * returns; after Cancel the getters return null.
 */
package t3.common.lic.dialog;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import app.utils.ExternalLink;
import t3.utils.gui.dialog.BaseDialog;
import t3.utils.settings.AppSettings;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;

public class ImportLicenseDialog extends BaseDialog {
    /**
     * Filled only in okPressed, so each stays null when the dialog is cancelled or closed any
     * other way.
     */
    private String licenseKey;
    private String firstName;
    private String lastName;
    private String email;
    private Text firstNameField;
    private Text lastNameField;
    private Text emailField;

    /**
     * Sizing runs after super.create builds the widgets and after restoreBounds, so the minimum
     * size becomes whatever size the shell then has and the user cannot shrink it further.
     */
    @Override
    public void create() {
        super.create();
        restoreBounds();
        getShell().setMinimumSize(getShell().getSize());
    }

    public ImportLicenseDialog(Shell shell) {
        super(shell, false);
        // Blocking open makes open return only after the dialog closes, so the getters can be read
        // right after it.
        this.setBlockOnOpen(true);
        setShellStyle(0x10070);
    }

    /**
     * License key area; package-visible because PasteClipboardListener sets its contents.
     */
    Text text;
    /**
     * Width hint shared by the key area, the notice and the link; wrapping labels need a width
     * hint or they size themselves to one long line.
     */
    private static final int MAX_WIDTH2 = 650;

    @Override
    protected Control createDialogArea(Composite parent) {
        // Reuses the parent window's icons for this shell.
        Image[] images = getParentShell().getImages();
        if (null != images) {
            getShell().setImages(images);
        }
        getShell().setText("License Management - Import new license");
        Composite area = (Composite) super.createDialogArea(parent);

        Composite composite = new Composite(area, SWT.NONE);
        composite.setLayout(LayoutBuilder.builder().numColumns(2).equalWidth(false).create());
        composite.setLayoutData(GridDataBuilder.builder().align(SWT.FILL, SWT.FILL).grab(true, false).create());
        new Label(composite, SWT.NONE).setText("First Name:");
        firstNameField = new Text(composite, SWT.BORDER);
        firstNameField.setEditable(true);
        // Each field is prefilled from stored settings; a null setting leaves the field empty.
        String fName = AppSettings.getInstance().getFirstName();
        if (fName != null) {
            firstNameField.setText(fName);
        }
        firstNameField.setLayoutData(GridDataBuilder.builder().align(SWT.FILL, SWT.CENTER).grab(true, false).create());

        new Label(composite, SWT.NONE).setText("Last Name:");
        lastNameField = new Text(composite, SWT.BORDER);
        lastNameField.setEditable(true);
        String lName = AppSettings.getInstance().getLastName();
        if (lName != null) {
            lastNameField.setText(lName);
        }
        lastNameField.setLayoutData(GridDataBuilder.builder().align(SWT.FILL, SWT.CENTER).grab(true, false).create());

        new Label(composite, SWT.NONE).setText("Email:");
        emailField = new Text(composite, SWT.BORDER);
        emailField.setEditable(true);
        // This local shadows the email field, which is set only in okPressed.
        String email = AppSettings.getInstance().getEmail();
        if (email != null) {
            emailField.setText(email);
        }
        emailField.setLayoutData(GridDataBuilder.builder().align(SWT.FILL, SWT.CENTER).grab(true, false).create());

        // Second grid: the label and Paste button share the first row, and the key area spans both
        // columns below them, growing in both directions from a 650 by 250 hint.
        composite = new Composite(area, SWT.NONE);
        composite.setLayout(LayoutBuilder.builder().numColumns(2).equalWidth(false).create());
        composite.setLayoutData(
                GridDataBuilder.builder().align(SWT.FILL, SWT.FILL).span(2, 1).grab(true, true).hint(MAX_WIDTH2, 250).create());
        new Label(composite, SWT.NONE).setText("Paste your license key into the box below:");

        Button button = new Button(composite, SWT.NONE);
        button.setLayoutData(
                GridDataBuilder.builder().align(SWT.RIGHT, SWT.CENTER).span(1, 1).grab(false, false).create());
        button.setText("&Paste");
        button.addSelectionListener(new PasteClipboardListener(this, parent));

        text = new Text(composite, SWT.MULTI | SWT.BORDER);
        // Monospaced font at the current font's height, built from the text's own first FontData
        // entry.
        text.setFont(
                new Font(parent.getDisplay(), new FontData("Courier", text.getFont().getFontData()[0].getHeight(), SWT.NONE)));
        text.setLayoutData(
                GridDataBuilder.builder().align(SWT.FILL, SWT.FILL).span(2, 1).grab(true, true).create());

        Composite noticeComposite = new Composite(area, SWT.NONE);
        noticeComposite.setLayout(LayoutBuilder.builder().numColumns(1).equalWidth(false).create());
        noticeComposite.setLayoutData(
                GridDataBuilder.builder().align(SWT.FILL, SWT.FILL).grab(true, false).span(2, 1).create());

        Label noticeText = new Label(noticeComposite, SWT.WRAP);
        noticeText.setLayoutData(GridDataBuilder.builder().align(SWT.FILL, SWT.FILL).grab(true, false).hint(MAX_WIDTH2, SWT.DEFAULT)
                .create());
        noticeText.setText("Thanks for registering your license. We will retain your information for future license inquiries and license management. We may also contact you in the future via email for customer service and sales purposes, e.g. to inform you about renewal and upgrade options. You will be able to unsubscribe from such emails directly inside those emails or by letting us know at privacy@vendor.example at any time.");

        Link link = new Link(noticeComposite, SWT.NONE);
        link.setText("If you have any questions, please see our <a href=\"" + ExternalLink.PRIVACY_POLICY.getUrl() + "\">privacy policy</a> or contact us at privacy@vendor.example.");
        // Clicking the anchor goes through PrivacyLinkListener, which launches the same privacy
        // URL that is embedded in the href.
        link.addSelectionListener(new PrivacyLinkListener(this));
        link.setLayoutData(GridDataBuilder.builder().align(SWT.FILL, SWT.FILL).grab(true, false).hint(MAX_WIDTH2, SWT.DEFAULT).create());

        return area;

    }


    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        // OK is created as the default button and given initial focus.
        Button ok = createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
        createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
        ok.setFocus();
    }

    @Override
    protected void okPressed() {
        // Widget text is read before super.okPressed, which closes the dialog and disposes these
        // widgets; reading them afterwards would fail.
        this.licenseKey = text.getText();
        this.firstName = firstNameField.getText();
        this.lastName = lastNameField.getText();
        this.email = emailField.getText();
        super.okPressed();
    }

    public String getLicenseKey() {
        return this.licenseKey;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmail() {
        return email;
    }
}
