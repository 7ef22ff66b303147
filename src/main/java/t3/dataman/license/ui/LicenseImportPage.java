/*
 * Wizard page where the user enters a name and email and pastes a license key. The constructor
 * builds all controls: a customer grid prefilled from AppSettings, a paste button, a monospaced
 * multi-line key box and privacy notes. Every edit to the key or to the three customer fields
 * calls refresher.refresh(). The wizard moves data in and out of the page through loadModel and
 * updateModel, which call saveState and loadState.
 */
package t3.dataman.license.ui;

import java.io.Serializable;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Text;

import t3.dataman.wizard.PageContent;
import t3.dataman.wizard.WizardCallbacks;
import app.utils.ExternalLink;
import app.utils.TextUtils;
import t3.utils.settings.AppSettings;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;

public class LicenseImportPage implements PageContent {
    private final LicenseInfo context;
    private final WizardCallbacks refresher;
    /**
     * Package-visible so PasteButtonListener can write clipboard text into it.
     */
    Text text;
    private Text firstNameText;
    private Text lastNameText;
    private Text emailText;

    public LicenseImportPage(LicenseInfo context, Composite parent, WizardCallbacks refresher) {
        this.context = context;
        this.refresher = refresher;
        createControl(parent);
    }

    @Override
    public String getTitle() {
        return "Import an existing license.";
    }

    /**
     * Restores only the license key; the customer fields keep whatever they already show.
     */
    public void loadState(LicenseFormState state) {
        if (text == null) {
            // The controls have not been created yet.
            return;
        }

        // Text.setText does not accept null, so the stored key goes through
        // TextUtils.toStringOrEmpty first.
        text.setText(TextUtils.toStringOrEmpty(state.licenseKey));
    }

    /**
     * Copies all four inputs into state, overwriting the key and every customer field.
     */
    public void saveState(LicenseFormState state) {
        // Controls that have not been created yet store null.
        state.licenseKey = text != null ? text.getText() : null;
        state.customer.firstName = firstNameText != null ? firstNameText.getText() : null;
        state.customer.lastName = lastNameText != null ? lastNameText.getText() : null;
        state.customer.email = emailText != null ? emailText.getText() : null;
    }

    private void createControl(Composite parent) {
        {
            final Composite customerDetails = new Composite(parent, SWT.NULL);
            customerDetails.setLayout(LayoutBuilder.builder()
                    .columns(2)
                    .equalWidth(false)
                    .create()
            );
            customerDetails.setLayoutData(GridDataBuilder.builder()
                    .alignment(SWT.FILL, SWT.FILL)
                    .grab(true, false)
                    .create()
            );

            new Label(customerDetails, SWT.NULL).setText("First Name:");
            firstNameText = new Text(customerDetails, SWT.BORDER);
            firstNameText.setEditable(true);
            // Prefills from saved settings; the null checks are needed because Text.setText throws
            // on null.
            final String firstName = AppSettings.getInstance().getFirstName();
            if (firstName != null) {
                firstNameText.setText(firstName);
            }
            firstNameText.setLayoutData(GridDataBuilder.builder()
                    .alignment(SWT.FILL, SWT.CENTER)
                    .grab(true, false)
                    .create()
            );

            new Label(customerDetails, SWT.NULL).setText("Last Name:");
            lastNameText = new Text(customerDetails, SWT.BORDER);
            lastNameText.setEditable(true);
            final String lastName = AppSettings.getInstance().getLastName();
            if (lastName != null) {
                lastNameText.setText(lastName);
            }
            lastNameText.setLayoutData(GridDataBuilder.builder()
                    .alignment(SWT.FILL, SWT.CENTER)
                    .grab(true, false)
                    .create()
            );

            new Label(customerDetails, SWT.NULL).setText("Email:");
            emailText = new Text(customerDetails, SWT.BORDER);
            emailText.setEditable(true);
            final String email = AppSettings.getInstance().getEmail();
            if (email != null) {
                emailText.setText(email);
            }
            emailText.setLayoutData(GridDataBuilder.builder()
                    .alignment(SWT.FILL, SWT.CENTER)
                    .grab(true, false)
                    .create()
            );
        }

        final Composite body = new Composite(parent, SWT.NULL);
        body.setLayout(LayoutBuilder.builder()
                .columns(2)
                .equalWidth(false)
                .create()
        );
        body.setLayoutData(GridDataBuilder.builder()
                .alignment(SWT.FILL, SWT.FILL)
                .grab(true, true)
                .size(450, 250)
                .create()
        );

        // The button is created before the label, so on the first row it takes column one and the
        // label takes column two. The key box then spans both columns below them.
        final Button pasteButton = new Button(body, SWT.NONE);
        Label label = new Label(body, SWT.NULL);
        label.setText("Paste your license key into the box below:");
        label.setLayoutData(GridDataBuilder.builder()
                .alignment(SWT.LEFT, SWT.CENTER)
                .indent(20, 0)
                .create()
        );

        text = new Text(body, SWT.BORDER | SWT.MULTI);
        pasteButton.setLayoutData(GridDataBuilder.builder()
                .alignment(SWT.LEFT, SWT.CENTER)
                .create()
        );

        pasteButton.setText("&Paste");

        pasteButton.addSelectionListener(new PasteButtonListener(this, parent));

        // Switches the key box to Courier at the height of its current font's first FontData,
        // which gives the key a fixed-width face.
        text.setFont(
                new Font(
                        parent.getDisplay(),
                        new FontData(
                                "Courier",
                                text.getFont().getFontData()[0].getHeight(),
                                SWT.NORMAL)));
        text.setLayoutData(GridDataBuilder.builder()
                .alignment(SWT.FILL, SWT.FILL)
                .span(2, 1)
                .grab(true, true)
                .create()
        );

        // Fires on every key edit, including text written by the paste button.
        text.addModifyListener(event -> refresher.refresh());

        // Spans both columns under the key box and stacks one wrapping label and one link.
        final Composite explanations = new Composite(body, SWT.NULL);
        explanations.setLayout(LayoutBuilder.builder()
                .columns(1)
                .equalWidth(false)
                .create()
        );
        explanations.setLayoutData(GridDataBuilder.builder()
                .alignment(SWT.FILL, SWT.FILL)
                .grab(true, false)
                .span(2, 1)
                .create()
        );

        final Label label1 = new Label(explanations, SWT.WRAP);
        label1.setLayoutData(GridDataBuilder.builder()
                .alignment(SWT.FILL, SWT.FILL)
                .grab(true, false)
                .create()
        );
        label1.setText(
                "Thanks for registering your license. We will retain your information for future " +
                        "license inquiries and license management. We may also contact you in the future " +
                        "via email for customer service and sales purposes, e.g. to inform you about renewal " +
                        "and upgrade options. You will be able to unsubscribe from such emails directly inside " +
                        "those emails or by letting us know at privacy@vendor.example at any time.");

        // Besides its href, the link gets PrivacyPolicyListener, which opens the policy URL
        // whichever anchor is clicked.
        final Link pp = new Link(explanations, SWT.NULL);
        pp.setText("If you have any questions, please see our <a href=\"" +
                ExternalLink.PRIVACY_POLICY.getUrl() + "\">privacy policy</a> " +
                "or contact us at privacy@vendor.example.");
        pp.addSelectionListener(new PrivacyPolicyListener(this));
        pp.setLayoutData(GridDataBuilder.builder()
                .alignment(SWT.FILL, SWT.FILL)
                .grab(true, false)
                .create()
        );

        // These listeners are added only here, after the prefill setText calls above, so
        // prefilling does not trigger refreshes.
        firstNameText.addModifyListener((ModifyEvent event) -> refresher.refresh());
        lastNameText.addModifyListener((ModifyEvent event) -> refresher.refresh());
        emailText.addModifyListener((ModifyEvent event) -> refresher.refresh());
    }

    /**
     * Copies the page's inputs into the given state by calling saveState; the cast throws if the
     * argument is not a LicenseFormState.
     */
    @Override
    public void loadModel(Serializable formState) {
        saveState((LicenseFormState) formState);
    }

    /**
     * Pushes the state's license key into the key box by calling loadState.
     */
    @Override
    public void updateModel(Serializable formState) {
        loadState((LicenseFormState) formState);
    }
}
