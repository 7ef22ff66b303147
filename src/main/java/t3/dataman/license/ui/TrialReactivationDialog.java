/*
 * Modal dialog that collects first name, last name and email before a trial is extended, prefilled
 * from AppSettings. Three modify listeners call updateOkEnabled on each edit, keeping OK disabled
 * until both names are non-empty and the email passes TextUtils.isValidEmail. okPressed copies the
 * texts into plain fields before the widgets close, and callers read them through the getters
 * after open returns.
 */
package t3.dataman.license.ui;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import app.utils.ExternalLink;
import app.utils.TextUtils;
import t3.utils.gui.dialog.BaseDialog;
import t3.utils.settings.AppSettings;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;
import t3.utils.ui.SwtUtils;

public class TrialReactivationDialog extends BaseDialog {
    private Text firstNameText;
    private Text lastNameText;
    private Text emailText;
    private String firstName;
    private String lastName;
    private String email;

    Button okButton;

    boolean proVersion;

    public TrialReactivationDialog(Shell parentShell, boolean proVersion) {
        super(parentShell, false);
        // With blocking on, open does not return until the dialog closes, so the getters can be
        // read right after it.
        setBlockOnOpen(true);
        setShellStyle(SWT.RESIZE | SWT.TITLE | SWT.CLOSE | SWT.APPLICATION_MODAL);

        this.proVersion = proVersion;
    }

    @Override
    public void create() {
        // super.create builds the dialog area and then the button bar, so okButton exists only
        // after this call, and updateOkEnabled below depends on that.
        super.create();
        restoreBounds();
        // The minimum size is the size after the bounds are restored, so the user cannot shrink
        // the dialog below it.
        getShell().setMinimumSize(getShell().getSize());
        // Sets the first OK state for the prefilled values, since text set before the listeners
        // were attached triggered no check.
        updateOkEnabled();
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        getShell().setText("Trial Reactivation");
        Composite composite = (Composite) super.createDialogArea(parent);

        Composite container = new Composite(composite, SWT.NONE);
        container.setLayout(LayoutBuilder.builder().numColumns(1).equalWidth(false).create());
        container.setLayoutData(GridDataBuilder.builder().align(SWT.FILL, SWT.FILL).grab(true, false).span(2, 1).create());
        Label label = new Label(container, SWT.WRAP);
        label.setLayoutData(GridDataBuilder.builder().align(SWT.FILL, SWT.FILL).grab(true, false).create());
        label.setText("Thank you for opting to try " + (proVersion ? "Pro/Enterprise" : "Enterprise") + " features for the next " + 7 + " days.\nPlease complete the details below to continue.");

        Composite form = new Composite(composite, SWT.NONE);
        form.setLayout(LayoutBuilder.builder().numColumns(2).equalWidth(false).create());
        form.setLayoutData(GridDataBuilder.builder().align(SWT.FILL, SWT.FILL).grab(false, false).create());

        new Label(form, SWT.NONE).setText("First Name:");
        firstNameText = new Text(form, SWT.BORDER);
        firstNameText.setEditable(true);
        String fn = AppSettings.getInstance().getFirstName();
        // The null guard is needed because SWT Text.setText rejects null; a missing setting leaves
        // the field empty.
        if (null != fn) {
            firstNameText.setText(fn);
        }
        firstNameText.setLayoutData(GridDataBuilder.builder().align(SWT.FILL, SWT.CENTER).grab(true, false).create());
        // Attaching after the prefill matters: if it were attached earlier, setText would call
        // updateOkEnabled while okButton is still null and throw.
        firstNameText.addModifyListener(new FirstNameListener(this));


        new Label(form, SWT.NONE).setText("Last Name:");
        lastNameText = new Text(form, SWT.BORDER);
        lastNameText.setEditable(true);
        String ln = AppSettings.getInstance().getLastName();
        if (null != ln) {
            lastNameText.setText(ln);
        }
        lastNameText.setLayoutData(GridDataBuilder.builder().align(SWT.FILL, SWT.CENTER).grab(true, false).create());
        lastNameText.addModifyListener(new LastNameListener(this));


        new Label(form, SWT.NONE).setText("Email:");
        emailText = new Text(form, SWT.BORDER);
        emailText.setEditable(true);
        String em = AppSettings.getInstance().getEmail();
        if (null != em) {
            emailText.setText(em);
        }
        emailText.setLayoutData(GridDataBuilder.builder().align(SWT.FILL, SWT.CENTER).grab(true, false).create());
        emailText.addModifyListener(new EmailListener(this));


        Composite privacyContainer = new Composite(composite, SWT.NONE);
        privacyContainer.setLayout(LayoutBuilder.builder().numColumns(1).equalWidth(false).create());
        // The width hint of 500 gives the wrapping privacy label a width to wrap at; -1 leaves the
        // height to the layout.
        privacyContainer.setLayoutData(GridDataBuilder.builder().align(SWT.FILL, SWT.FILL).grab(true, false).span(2, 1).hint(500,-1).create());

        Label privacyLabel = new Label(privacyContainer, SWT.WRAP);
        privacyLabel.setLayoutData(GridDataBuilder.builder().align(SWT.FILL, SWT.FILL).grab(true, false).create());
        privacyLabel.setText("We will retain your information to potentially contact you in the future via email for customer support and sales purposes.");

        Link privacyLink = new Link(privacyContainer, SWT.NONE);
        privacyLink.setText("If you have any questions, please see our <a href=\"" + ExternalLink.PRIVACY_POLICY.getUrl() + "\">privacy policy</a> or contact us at <a href=\"mailto:privacy@dbclient.example\">privacy@dbclient.example</a>.");
        SwtUtils.installLinkHandler(privacyLink);
        // This focus is later replaced by okButton.setFocus, because the button bar is built after
        // the dialog area.
        privacyLink.setFocus();
        privacyLink.setLayoutData(GridDataBuilder.builder().align(SWT.FILL, SWT.FILL).grab(true, false).create());
        return composite;
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        okButton = createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
        createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
        okButton.setFocus();
    }

    @Override
    protected void okPressed() {
        // Texts are copied before super.okPressed closes the dialog and disposes the widgets,
        // after which getText would throw.
        firstName = firstNameText.getText();
        lastName = lastNameText.getText();
        email = emailText.getText();
        super.okPressed();
    }

    protected void updateOkEnabled() {
        // Uses plain isEmpty, so a name of only spaces counts as filled; for example, first name
        // "Ann", an empty last name and any email leave OK disabled.
        if (firstNameText.getText().isEmpty() || lastNameText.getText().isEmpty() || !TextUtils.isValidEmail(emailText.getText())) {
            okButton.setEnabled(false);
        } else {
            okButton.setEnabled(true);
        }
    }

    /**
     * Returns null unless OK was pressed, since the three fields are assigned only in okPressed.
     */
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
