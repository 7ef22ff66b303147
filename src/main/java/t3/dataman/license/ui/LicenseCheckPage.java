/*
 * Wizard page that checks a license key and shows the result in one of two stacked views.
 * createControl builds a details grid and a status panel under one StackLayout. restoreForm copies
 * the key and customer names from the shared LicenseFormState, and when any of them changed, reset
 * looks the key up through LicenseInfo and picks one of four outcomes. Each outcome sets the page
 * title and the top control, then calls the wizard host's refresh. The valid case also fills the
 * grid, with LicenseDetailsVisitor writing the fields that depend on the license type.
 */
package t3.dataman.license.ui;

import java.io.Serializable;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.pmw.tinylog.Logger;

import t3.common.license.License;
import t3.dataman.wizard.PageContent;
import t3.dataman.wizard.WizardCallbacks;
import app.utils.Edition;
import app.utils.ExternalLink;
import app.utils.TextUtils;
import t3.utils.gui.ImageCache;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;

public class LicenseCheckPage implements PageContent {

    //==================================================================================================================
    //    Instance Variables
    //==================================================================================================================

    private final LicenseInfo licenseInfo;
    private final WizardCallbacks wizardHost;
    private Composite pageComposite;
    /**
     * Shown until reset picks an outcome; after that, getTitle returns whatever the last show
     * method stored.
     */
    private String title = "Checking your license...";
    /**
     * Set on pageComposite; changing its topControl chooses which of the two child views is
     * visible.
     */
    private StackLayout pageLayout = new StackLayout();
    private Composite licenseDetailsArea;
    /**
     * Package-private so LicenseDetailsVisitor can write these four fields directly; the remaining
     * fields are set only by this class.
     */
    Text customerNameField;
    Text companyNameField;
    Text expirationField;
    Text usersField;
    private Text editionsField;
    private Text statusField;
    private Text firstNameField;
    private Text lastNameField;
    private Text emailField;
    private LicenseStatusPanel errorPanel;
    /**
     * Result of the last lookup, or null when the key matched nothing or decoding threw.
     */
    private License currentLicense;
    private String licenseKey;
    /**
     * Copied from the form state by restoreForm; fillPersonalFields puts them into Text widgets,
     * and SWT Text.setText rejects null, so they must be non-null by then.
     */
    private String firstName;
    private String lastName;
    private String email;

    //==================================================================================================================
    //    Constructors
    //==================================================================================================================

    public LicenseCheckPage(LicenseInfo licenseInfo, Composite parent, WizardCallbacks wizardHost) {
        this.licenseInfo = licenseInfo;
        this.wizardHost = wizardHost;
        createControl(parent);
    }


    //==================================================================================================================
    //    Methods
    //==================================================================================================================

    @Override
    public String getTitle() {
        return title;
    }



    public void restoreForm(LicenseFormState state) {
        // Skips re-checking when the key and all three names equal the stored copies. On the first
        // call the stored names are null, so equals(null) is false and reset always runs. The
        // state's names must be non-null, because equals is called on them.
        if (TextUtils.toStringOrEmpty(this.licenseKey).equals(state.licenseKey) &&
                state.customer.firstName.equals(firstName) &&
                state.customer.lastName.equals(lastName) &&
                state.customer.email.equals(email)
        ) {
            return;
        }
        currentLicense = null;
        licenseKey = state.licenseKey;
        firstName = state.customer.firstName;
        lastName = state.customer.lastName;
        email = state.customer.email;

        reset();
    }




    public void saveForm(LicenseFormState state) {
    }



    /**
     * Reached only from reset with a non-null, active license; it fills both halves of the grid
     * and raises the details view.
     */
    private void showValidLicense(License lic) {
        title = "Your license key was successfully validated.";
        fillLicenseDetails(lic);
        fillPersonalFields();
        pageLayout.topControl = licenseDetailsArea;
        wizardHost.refresh();
    }





    private void reset() {
        // Clears the panel's license and resets its icon before the lookup, so showInvalidKey and
        // showUpdateRequired, which set no license, never show one left over from an earlier
        // outcome.
        errorPanel.setLicense(null);
        errorPanel.showErrorIcon();
        currentLicense = null;
        // A key that throws while being decoded is logged and then handled the same as a key with
        // no matching license.
        try {
            currentLicense = licenseInfo.findLicense(licenseKey);
        } catch (Exception e) {
            Logger.error(e, "Unable to decode license.");
        }
        // Order matters. A key that verifies but finds no license gets the update-required view,
        // and any other missing license gets the invalid-key view. An inactive status gets the
        // expiry view, and only an active license gets the details view. For example, a key that
        // verifies but whose lookup threw ends in showUpdateRequired.
        if (currentLicense == null && licenseInfo.isValidKey(licenseKey)) {
            showUpdateRequired();
        } else if (currentLicense == null) {
            showInvalidKey();
        } else if (!currentLicense.getStatus().isActive()) {
            showInactiveLicense();
        } else {
            showValidLicense(currentLicense);
        }
        // StackLayout shows a newly chosen topControl only on the next layout pass, so this call
        // is needed after every outcome; the flags also lay out all descendants again.
        pageComposite.layout(true, true);
    }




    private void showInvalidKey() {
        title = "Invalid license key";
        errorPanel.setErrorMessage("Please make sure you have copied all text between and including the --- markers at the start and end of the license key.");
        errorPanel.showErrorIcon();
        pageLayout.topControl = errorPanel;
        wizardHost.refresh();
    }

    /**
     * Title and message both come from the license status; only this view hands the license itself
     * to the panel.
     */
    private void showInactiveLicense() {
        title = currentLicense.getStatus().getTitle();
        errorPanel.setLicense(currentLicense);
        errorPanel.setErrorMessage(currentLicense.getStatus().getDescription());
        errorPanel.showExpiredIcon();
        pageLayout.topControl = errorPanel;
        wizardHost.refresh();
    }

    /**
     * The message embeds an anchor built from ExternalLink.DOWNLOAD_ALL_EDITIONS; how it renders
     * is up to LicenseStatusPanel.
     */
    private void showUpdateRequired() {
        title = "Please update Studio 3T";
        errorPanel.setErrorMessage("It looks like you have a license key that is only recognized by newer versions of Studio 3T. " +
                "<a href=\"" + ExternalLink.DOWNLOAD_ALL_EDITIONS + "\">Click here</a> to download the latest version Studio 3T version from our site.");
        errorPanel.showExpiredIcon();
        pageLayout.topControl = errorPanel;
        wizardHost.refresh();
    }

    private void createControl(Composite parent) {
        // Root of the page; both views below are its children under the shared StackLayout, with
        // errorPanel on top until reset runs.
        pageComposite = new Composite(parent, SWT.NONE);
        pageComposite.setLayoutData(GridDataBuilder.builder().align(SWT.FILL, SWT.FILL).grab(true, true).minSize(450, 250).create());
        pageComposite.setLayout(pageLayout);

        licenseDetailsArea = createLicenseDetails(pageComposite);
        errorPanel = new LicenseStatusPanel(pageComposite);
        pageLayout.topControl = errorPanel;
    }


    private Composite createLicenseDetails(Composite composite) {
        Composite licenseDetails = new Composite(composite, SWT.NONE);
        // Three columns: column one holds the fixed-width spacer or an empty label, column two the
        // caption, and column three a read-only field that takes the spare width.
        licenseDetails.setLayout(LayoutBuilder.builder().numColumns(3).equalWidth(false).margins(10, 10).create());
        licenseDetails.setLayoutData(GridDataBuilder.builder().align(SWT.FILL, SWT.FILL).grab(true, true).minSize(450, 250).create());
        Label icon = new Label(licenseDetails, SWT.NONE);
        icon.setImage(ImageCache.getImage("/t3/utils/fi/32x32/tick.png"));
        icon.setLayoutData(GridDataBuilder.builder().align(SWT.LEFT, SWT.CENTER).span(1, 1).grab(false, false).create());
        Label licenseForLabel = new Label(licenseDetails, SWT.NONE);
        licenseForLabel.setLayoutData(GridDataBuilder.builder().align(SWT.LEFT, SWT.CENTER).span(2, 1).grab(false, false).create());
        licenseForLabel.setText("This software is licensed for:");
        // Row one is the icon plus the label spanning two cells, so this spacer opens row two in
        // column one and sets that column's width for every row.
        FixedWidthComposite placeholder = new FixedWidthComposite(this, licenseDetails, SWT.NONE);
        new Label(licenseDetails, SWT.NONE).setText("First Name:");
        firstNameField = new Text(licenseDetails, SWT.BORDER);
        firstNameField.setEditable(false);
        firstNameField.setLayoutData(GridDataBuilder.builder().align(SWT.FILL, SWT.CENTER).span(1, 1).grab(true, false).create());
        // Each row already ends with its field, so this empty label becomes the first cell of the
        // next row, under the spacer; the one after the status field sits alone in a final row.
        new Label(licenseDetails, SWT.NONE);
        new Label(licenseDetails, SWT.NONE).setText("Last Name:");
        lastNameField = new Text(licenseDetails, SWT.BORDER);
        lastNameField.setEditable(false);
        lastNameField.setLayoutData(GridDataBuilder.builder().align(SWT.FILL, SWT.CENTER).span(1, 1).grab(true, false).create());
        new Label(licenseDetails, SWT.NONE);
        new Label(licenseDetails, SWT.NONE).setText("Email:");
        emailField = new Text(licenseDetails, SWT.BORDER);
        emailField.setEditable(false);
        emailField.setLayoutData(GridDataBuilder.builder().align(SWT.FILL, SWT.CENTER).span(1, 1).grab(true, false).create());
        new Label(licenseDetails, SWT.NONE);
        new Label(licenseDetails, SWT.NONE).setText("Customer name:");
        customerNameField = new Text(licenseDetails, SWT.BORDER);
        customerNameField.setEditable(false);
        customerNameField.setLayoutData(GridDataBuilder.builder().align(SWT.FILL, SWT.CENTER).span(1, 1).grab(true, false).create());
        new Label(licenseDetails, SWT.NONE);
        new Label(licenseDetails, SWT.NONE).setText("Company name:");
        companyNameField = new Text(licenseDetails, SWT.BORDER);
        companyNameField.setEditable(false);
        companyNameField.setLayoutData(GridDataBuilder.builder().align(SWT.FILL, SWT.CENTER).span(1, 1).grab(true, false).create());
        new Label(licenseDetails, SWT.NONE);
        new Label(licenseDetails, SWT.NONE).setText("Expiration date:");
        expirationField = new Text(licenseDetails, SWT.BORDER);
        expirationField.setEditable(false);
        expirationField.setLayoutData(GridDataBuilder.builder().align(SWT.FILL, SWT.CENTER).span(1, 1).grab(true, false).create());
        new Label(licenseDetails, SWT.NONE);
        new Label(licenseDetails, SWT.NONE).setText("Licensed Users:");
        usersField = new Text(licenseDetails, SWT.BORDER);
        usersField.setEditable(false);
        usersField.setLayoutData(GridDataBuilder.builder().align(SWT.FILL, SWT.CENTER).span(1, 1).grab(true, false).create());
        new Label(licenseDetails, SWT.NONE);
        new Label(licenseDetails, SWT.NONE).setText("Licensed editions:");
        editionsField = new Text(licenseDetails, SWT.BORDER);
        editionsField.setEditable(false);
        editionsField.setLayoutData(GridDataBuilder.builder().align(SWT.FILL, SWT.CENTER).span(1, 1).grab(true, false).create());
        new Label(licenseDetails, SWT.NONE);
        new Label(licenseDetails, SWT.NONE).setText("License status:");
        statusField = new Text(licenseDetails, SWT.BORDER);
        statusField.setEditable(false);
        statusField.setLayoutData(GridDataBuilder.builder().align(SWT.FILL, SWT.CENTER).span(1, 1).grab(true, false).create());
        new Label(licenseDetails, SWT.NONE);
        return licenseDetails;
    }

    /**
     * Writes the names kept by restoreForm; showValidLicense calls it after the license fields are
     * filled.
     */
    public void fillPersonalFields() {
        firstNameField.setText(firstName);
        lastNameField.setText(lastName);
        emailField.setText(email);
    }



    public void fillLicenseDetails(License license) {
        // A null or none license blanks every field and shows a placeholder status instead of
        // running the visitor.
        if (license == null || license.isNone()) {
            customerNameField.setText("");
            companyNameField.setText("");
            expirationField.setText("");
            usersField.setText("");
            editionsField.setText("");
            statusField.setText("No license details");
            return;
        }

        // Joins the editions' app names with commas: two editions A and B give "A, B", and no
        // editions give an empty field.
        StringBuilder builder = new StringBuilder();
        for (Edition edition : license.getEditions()) {
            if (builder.length() > 0) {
                builder.append(", ");
            }
            builder.append(edition.getFullAppName());
        }
        editionsField.setText(builder.toString());
        statusField.setText(license.getStatus().getTitle());
        // Editions and status are set here for every license type; the visitor fills only name,
        // company, users and expiration.
        license.accept(new LicenseDetailsVisitor(this));
    }


    @Override
    public void loadModel(Serializable model) {
        // Both model hooks cast to LicenseFormState, so any other model type throws
        // ClassCastException.
        saveForm((LicenseFormState) model);
    }

    @Override
    public void updateModel(Serializable model) {
        // Goes through restoreForm, which checks the key again only when the key or a name differs
        // from the last call.
        restoreForm((LicenseFormState) model);
    }
}
