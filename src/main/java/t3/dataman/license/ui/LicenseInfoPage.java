/*
 * Builds a contact-details form for the wizard, in a non-commercial variant and a trial-extension
 * variant that differ only in texts and an optional Company field. The form edits one
 * RegistrationInfo record: each input writes its normalized text into the record and refreshes the
 * host on every change. loadInfo replaces the record from a LicenseFormState and notifies the
 * observers, which reload every input. saveInfo hands the record back to the form state. Getters
 * and setters are passed to createInfoField as lambdas, so a single routine builds every label and
 * input pair.
 */
package t3.dataman.license.ui;

import java.io.Serializable;
import java.util.Observable;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Text;

import t3.common.license.RegistrationInfo;
import t3.dataman.wizard.ObservableSubject;
import t3.dataman.wizard.PageContent;
import t3.dataman.wizard.WizardCallbacks;
import app.utils.TextUtils;
import app.utils.ExternalLink;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;
import t3.utils.ui.SwtUtils;

/**
 * User licensing information form.
 *
 */
public final class LicenseInfoPage implements PageContent {

    // model
    private final LicenseInfo licenseModel;
    private final WizardCallbacks pageHost;

    // current data
    private final ObservableSubject observable = new ObservableSubject();

    // cfg
    private final String title;
    private final String header;
    private final String footer;
    /**
     * True only for the trial-extension page, which adds a Company field between the last name and
     * e-mail fields.
     */
    private final boolean includeCompany;

    // current content
    private RegistrationInfo licenseInfo = new RegistrationInfo();

    /**
     * This factory builds the non-commercial form without a Company field. Its footer carries a
     * privacy-policy anchor, so it relies on the link handler installed on the footer.
     */
    public static PageContent createNonCommercialPage(LicenseInfo model, Composite parent,
                                                      WizardCallbacks pageHost) {
        return new LicenseInfoPage(model, parent, pageHost,
                false,
                "My project is for non-commercial use",
                "You’re just a few fields away from claiming your Studio 3T non-commercial license:\n",
                "\nCheck your email to confirm your registration and you’re all set. We’ll get in touch"
                        + " once in a while about new releases and updates, but you can unsubscribe any"
                        + " time.\n\n"
                        + "By providing this data you agree to the Example Corp <a href=\""
                        + ExternalLink.PRIVACY_POLICY
                        + "\">Privacy Policy</a>.");
    }

    // redundant methods

    public static PageContent createNonCommercialPageCopy(LicenseInfo model, Composite parent,
                                                      WizardCallbacks pageHost) {
        return new LicenseInfoPage(model, parent, pageHost,
                false,
                "My project is for non-commercial use",
                "You’re just a few fields away from claiming your Studio 3T non-commercial license:\n",
                "\nCheck your email to confirm your registration and you’re all set. We’ll get in touch"
                        + " once in a while about new releases and updates, but you can unsubscribe any"
                        + " time.\n\n"
                        + "By providing this data you agree to the Example Corp <a href=\""
                        + ExternalLink.PRIVACY_POLICY
                        + "\">Privacy Policy</a>.");
    }

    /**
     * This factory builds the trial-extension form with the Company field included.
     */
    public static PageContent createTrialExtensionPage(LicenseInfo model, Composite parent,
                                                       WizardCallbacks pageHost) {
        return new LicenseInfoPage(model, parent, pageHost,
                true,
                "I would like to extend my trial.",
                "Thank you for choosing Studio 3T! We are very happy to extend your trial "
                        + "license by another 7 days.\n"
                        + "\n"
                        + "In order to receive the trial license extension and the confirmation, please share "
                        + "your contact details address with us:\n",
                "\nWe will send the confirmation to the email address you provide. We will also use it to "
                        + "get in touch with you in the future and to inform you about new releases and updates "
                        + "from Studio 3T. You’ll be able to unsubscribe from those notifications.\n\n"
                        + "By providing this data you agree to the Example Corp <a href=\""
                        + ExternalLink.PRIVACY_POLICY
                        + "\">Privacy Policy</a>.");
    }

    // init

    private LicenseInfoPage(LicenseInfo model, Composite parent, WizardCallbacks pageHost,
                            boolean includeCompany, String title, String header, String footer) {
        this.licenseModel = model;
        this.pageHost = pageHost;
        this.includeCompany = includeCompany;
        this.title = title;
        this.header = header;
        this.footer = footer;
        // The widgets are built last, after every setting they read (header, footer,
        // includeCompany) has been assigned.
        createControl(parent);
    }

    @Override
    public String getTitle() {
        return title;
    }

    // state

    public void loadInfo(LicenseFormState model) {
        // A null customer yields a fresh empty record. The old record is replaced, not updated,
        // which is why the field lambdas read licenseInfo at call time.
        licenseInfo = (RegistrationInfo) Optional.ofNullable(model.customer).orElse(new RegistrationInfo());
        // Each field observer then rewrites its input. SWT raises a Modify event on setText, so
        // the modify listener stores the normalized value and refreshes the host once per field.
        observable.notifyObservers();
    }

    public void saveInfo(LicenseFormState model) {
        // The model receives the same record the page edits, not a copy, so later typing on this
        // page keeps changing the object the model holds.
        model.customer = licenseInfo;
    }

    private void createControl(Composite parent) {
        Composite container = new Composite(parent, SWT.NONE);

        // Two columns hold labels on the left and inputs on the right; the header and footer span
        // both.
        container.setLayout(LayoutBuilder.defaults().numColumns(2).equalWidth(false).spacing(5, 15).margins(15, 15).create());
        container.setLayoutData(GridDataBuilder.defaults().align(SWT.FILL, SWT.FILL).hint(650, -1).grab(true, true).create());

        Link text0 = new Link(container, SWT.WRAP);
        text0.setLayoutData(GridDataBuilder.defaults()
                .span(2, 1).align(SWT.FILL, SWT.CENTER).grab(true, false).create());

        // The link handler is installed so that anchors in the header text react to clicks.
        SwtUtils.installLinkHandler(text0);

        text0.setText(header);

        // inputs

        createInfoField(container, "First Name:",
                () -> licenseInfo.firstName,
                (Consumer<String>) firstName -> licenseInfo.firstName = firstName);

        // Each lambda reads the licenseInfo field through this page instead of capturing a record,
        // so it keeps working after loadInfo swaps in a new record.
        createInfoField(container, "Last Name:",
                () -> licenseInfo.lastName,
                (Consumer<String>) lastName -> licenseInfo.lastName = lastName);

        // For example, the trial-extension page builds five fields and the non-commercial page
        // builds four.
        if (includeCompany) {
            createInfoField(container, "Company:",
                    () -> licenseInfo.company,
                    (Consumer<String>) company -> licenseInfo.company = company);
        }

        createInfoField(container, "E-Mail:",
                () -> licenseInfo.email,
                (Consumer<String>) email -> licenseInfo.email = email);

        createInfoField(container, "Phone:",
                () -> licenseInfo.phone,
                (Consumer<String>) phone -> licenseInfo.phone = phone);

        // text under the form

        Link text1 = new Link(container, SWT.WRAP);
        text1.setLayoutData(GridDataBuilder.defaults()
                .span(2, 1).align(SWT.FILL, SWT.CENTER).grab(true, false).create());

        // The footer gets its own handler because it holds the privacy-policy anchor.
        SwtUtils.installLinkHandler(text1);

        text1.setText(footer);
    }

    /**
     * Adds one label and one input to the two-column grid. The input starts from the getter's
     * normalized value. Every edit is normalized and passed to the setter before the host refresh.
     * A registered observer reloads the input from the getter when loadInfo notifies.
     */
    private void createInfoField(Composite parent, String labelText,
                                 Supplier getter, Consumer setter) {
        Link labelElem = new Link(parent, SWT.WRAP);
        labelElem.setLayoutData(GridDataBuilder.defaults().align(SWT.LEFT, SWT.CENTER).grab(false, false).create());
        labelElem.setText(labelText);

        Text inputElem = new Text(parent, SWT.BORDER);
        inputElem.setLayoutData(GridDataBuilder.defaults()
                .align(SWT.FILL, SWT.CENTER).indent(40, 0).grab(true, false).create());
        // The getter may return null for an empty record, so the value goes through
        // TextUtils.normalize before it reaches setText.
        inputElem.setText(TextUtils.normalize(getter.get()));
        // This listener runs on keystrokes and on programmatic setText, so the record holds the
        // normalized form of the input after every change.
        inputElem.addModifyListener(e -> {
            setter.accept(TextUtils.normalize(inputElem.getText()));
            pageHost.refresh();
        });


        // When loadInfo notifies, this rereads the value through the getter, so it picks up
        // whichever record is current at that moment.
        observable.addObserver((Observable o, Object arg) -> {
            inputElem.setText(TextUtils.normalize(getter.get()));
        });

    }

    @Override
    public void loadModel(Serializable model) {
        saveInfo((LicenseFormState) model);
    }

    @Override
    public void updateModel(Serializable model) {
        loadInfo((LicenseFormState) model);
    }

}
