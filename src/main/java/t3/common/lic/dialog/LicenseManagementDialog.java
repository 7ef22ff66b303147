/*
 * Resizable title-area dialog that shows the effective license and saved user details in read-only
 * fields, with a button to import a new license. The static show method builds the dialog, binds a
 * LicenseRegistrar as import handler, opens it modally and refreshes application licenses if an
 * import was confirmed. showLicense clears the license fields and hands the license to
 * LicenseStatusVisitor, which writes the package-visible Text fields. loadUserDetails reads names
 * and email from AppSettings. An import runs ImportButtonListener, then importLicense, then the
 * handler, which calls back into showLicense, loadUserDetails or showError. Those fields exist
 * only after createDialogArea has run.
 */
package t3.common.lic.dialog;

import java.util.ArrayList;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import t3.common.license.License;
import app.utils.AppSupport;
import app.utils.ExternalLink;
import t3.utils.gui.ImageCache;
import t3.utils.gui.dialog.Dialogs;
import t3.utils.settings.AppSettings;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;
import t3.utils.ui.SwtUtils;

public class LicenseManagementDialog extends TitleAreaDialog {

    /**
     * Convenience wrapper so that all creation logic is inside the object itself (rather than in the creating dialog).
     *
     * @param shell parent shell or <code>null</code> to create a top-level shell
     */
    public static void show(Shell shell) {
        LicenseManagementDialog dialog = new LicenseManagementDialog(shell);

        // bindDialog calls setImportHandler, and importLicense dereferences that handler, so
        // binding must happen before open.
        new LicenseRegistrar().bindDialog(dialog);

        // Set to true in importLicense whenever the user confirms the import dialog, before the
        // handler has checked the key.
        dialog.licenseImported = false;
        dialog.create();
        // open blocks until the dialog closes because of setBlockOnOpen(true), so the check below
        // sees the final flag.
        dialog.open();

        // Application-wide license state is refreshed only after a confirmed import, not after a
        // plain close.
        if (dialog.licenseImported) {
            AppSupport.refreshLicenses();
        }
    }

    /**
     * Package-visible so LicenseStatusVisitor can write the license details directly.
     */
    Text customerNameText;
    Text companyNameText;
    Text expirationText;
    Text usersText;
    Text editionsText;
    Text statusText;

    private boolean licenseImported;
    private Text firstNameText;
    private Text lastNameText;
    private Text emailText;
    /**
     * Banner image made through createImage in createDialogArea and shown in the title area.
     */
    private Image titleImage;
    /**
     * Shell icons at 16, 32, 48 and 64 pixels, passed to setImages so the platform can choose a
     * size.
     */
    private ArrayList images;
    Button importButton;
    private LicenseImportHandler importHandler;

    public LicenseManagementDialog(Shell parent) {
        super(parent);

        setHelpAvailable(false);
        setBlockOnOpen(true);
    }

    @Override
    protected boolean isResizable() {
        return true;
    }

    @Override
    public void create() {
        super.create();
        // Centering needs the shell and its bounds, so it runs after super.create.
        centerShell();
        // Whatever size the shell has after creation and centering becomes its minimum, so
        // resizing cannot hide fields.
        getShell().setMinimumSize(getShell().getSize());
    }

    @Override
    protected Control createContents(Composite parent) {
        Control contents = super.createContents(parent);
        // Packs the shell to the preferred size of the newly built contents.
        getShell().pack(true);
        return contents;
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        // Registers a listener for the shell's dispose event.
        getShell().addDisposeListener(new ShellDisposeListener(this));

        images = new ArrayList(4);
        images.add(ImageCache.getImage("/t3/common/lic/gui/license_16x16.png"));
        images.add(ImageCache.getImage("/t3/common/lic/gui/license_32x32.png"));
        images.add(ImageCache.getImage("/t3/common/lic/gui/license_48x48.png"));
        images.add(ImageCache.getImage("/t3/common/lic/gui/license_64x64.png"));
        // toArray with a typed array gives the Image[] that setImages needs.
        getShell().setImages((Image[]) images.toArray(new Image[images.size()]));

        getShell().setText("License Management");

        setTitle("License Management");
        setMessage("Review and update your installed 3T license.");

        Composite container = (Composite) super.createDialogArea(parent);

        Composite composite = new Composite(container, SWT.NONE);
        // Each row has three columns: an empty spacer label, the caption and the read-only Text.
        // Every row below adds all three widgets so the GridLayout stays aligned.
        composite.setLayout(LayoutBuilder.fillDefaults().numColumns(3).equalWidth(false).spacing(10, 10).create());
        composite.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.FILL, SWT.FILL).grab(true, true).create());

        Label heading = new Label(composite, SWT.NONE);
        // The heading spans all three columns, so no spacer precedes it.
        heading.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.LEFT, SWT.CENTER).span(3, 1).grab(false, false).create());
        heading.setText("This software is licensed for:");

        // First name
        new Label(composite, SWT.NONE);
        Label firstNameLabel = new Label(composite, SWT.NONE);
        firstNameLabel.setText("First Name:");
        firstNameText = new Text(composite, SWT.BORDER);
        // The fields are display-only; values come from showLicense, the visitor and
        // loadUserDetails.
        firstNameText.setEditable(false);
        firstNameText.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.FILL, SWT.CENTER).span(1, 1).grab(true, false).create());

        // Last name
        new Label(composite, SWT.NONE);
        Label lastNameLabel = new Label(composite, SWT.NONE);
        lastNameLabel.setText("Last Name:");
        lastNameText = new Text(composite, SWT.BORDER);
        lastNameText.setEditable(false);
        lastNameText.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.FILL, SWT.CENTER).span(1, 1).grab(true, false).create());

        // Email
        new Label(composite, SWT.NONE);
        Label emailLabel = new Label(composite, SWT.NONE);
        emailLabel.setText("Email:");
        emailText = new Text(composite, SWT.BORDER);
        emailText.setEditable(false);
        emailText.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.FILL, SWT.CENTER).span(1, 1).grab(true, false).create());

        // Customer name
        new Label(composite, SWT.NONE);
        Label customerLabel = new Label(composite, SWT.NONE);
        customerLabel.setText("Customer name:");
        customerNameText = new Text(composite, SWT.BORDER);
        customerNameText.setEditable(false);
        customerNameText.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.FILL, SWT.CENTER).span(1, 1).grab(true, false).create());

        // Company name
        new Label(composite, SWT.NONE);
        Label companyLabel = new Label(composite, SWT.NONE);
        companyLabel.setText("Company name:");
        companyNameText = new Text(composite, SWT.BORDER);
        companyNameText.setEditable(false);
        companyNameText.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.FILL, SWT.CENTER).span(1, 1).grab(true, false).create());

        // Expiration date
        new Label(composite, SWT.NONE);
        Label expiresLabel = new Label(composite, SWT.NONE);
        expiresLabel.setText("Expiration date:");
        expirationText = new Text(composite, SWT.BORDER);
        expirationText.setEditable(false);
        expirationText.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.FILL, SWT.CENTER).span(1, 1).grab(true, false).create());

        // Maximum users
        new Label(composite, SWT.NONE);
        Label maxUserLabel = new Label(composite, SWT.NONE);
        maxUserLabel.setText("Licensed users:");
        usersText = new Text(composite, SWT.BORDER);
        usersText.setEditable(false);
        usersText.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.FILL, SWT.CENTER).span(1, 1).grab(true, false).create());

        // Product edition
        new Label(composite, SWT.NONE);
        Label editionLabel = new Label(composite, SWT.NONE);
        editionLabel.setText("Licensed editions:");
        editionsText = new Text(composite, SWT.BORDER);
        editionsText.setEditable(false);
        editionsText.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.FILL, SWT.CENTER).span(1, 1).grab(true, false).create());

        // Word wrap and ensure full visibility of this text
        new Label(composite, SWT.NONE);
        Label statusLabel = new Label(composite, SWT.NONE);
        statusLabel.setText("License status:");
        // MULTI with WRAP lets a long status description break over several lines.
        statusText = new Text(composite, SWT.MULTI | SWT.BORDER | SWT.WRAP);
        statusText.setEditable(false);
        statusText.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.FILL, SWT.CENTER).span(1, 1).grab(true, false).create());

        // This spacer fills the first column of the import row; importComposite takes the
        // remaining two.
        new Label(composite, SWT.NONE);
        // The shell is repacked on every status change so wrapped status text stays fully visible.
        statusText.addModifyListener(e -> getShell().pack(true));

        Composite importComposite = new Composite(composite, SWT.NONE);
        importComposite.setLayout(LayoutBuilder.fillDefaults().numColumns(2).equalWidth(false).margins(15, 15).spacing(0, 10).create());
        // Spans two columns, so the import row lines up under the captions and values.
        importComposite.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.FILL, SWT.CENTER).span(2, 1).grab(false, true).create());

        importButton = new Button(importComposite, SWT.NONE);
        importButton.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.FILL, SWT.CENTER).span(1, 1).grab(false, false).create());
        importButton.setText("&Import new license");
        // The outer parent is passed, so the listener's error dialog uses that composite's shell.
        importButton.addSelectionListener(new ImportButtonListener(this, parent));

        Link importDescription = new Link(importComposite, SWT.WRAP);
        // The 400-pixel width hint gives the wrapped Link a width to wrap at instead of one long
        // line.
        importDescription.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.FILL, SWT.CENTER).hint(400, SWT.DEFAULT).span(1, 1).grab(true, false).create());
        // %n in the format string gives the platform line separator before the link sentence.
        importDescription.setText(String.format("Use this option to import your new license key.%nLicense keys can be obtained at <a href=\"" + ExternalLink.PRODUCTS + "\">" + ExternalLink.PRODUCTS + "</a>"));
        // LinkOpenListener opens the clicked href with the system's default program.
        importDescription.addSelectionListener(new LinkOpenListener(this));

        // Show current license, if any
        showLicense(AppSupport.getEffectiveLicense());

        // Load current user details
        loadUserDetails();

        // Set the dialog's title image
        titleImage = ImageDescriptor.createFromFile(LicenseManagementDialog.class, "/t3/common/lic/gui/license_75x66.png").createImage();
        // The image comes from a classpath resource resolved against this class.
        setTitleImage(titleImage);

        return container;
    }

    /**
     * Only OK is added, and it takes focus, so Enter closes the dialog.
     */
    protected void createButtonsForButtonBar(Composite parent) {
        // Only OK button.
        createButton(parent, OK, IDialogConstants.OK_LABEL, true).setFocus();
    }

    protected Point getInitialSize() {
        // The 640 by 440 base size is scaled through SwtUtils for the display.
        return new Point(SwtUtils.scaleX(640), SwtUtils.scaleY(440));
    }

    /**
     * Opens a nested modal ImportLicenseDialog on this shell. If it is confirmed, the pasted key
     * text and entered name and email go to importHandler.
     */
    final void importLicense() {
        ImportLicenseDialog alert = new ImportLicenseDialog(getShell());

        alert.setBlockOnOpen(true);
        alert.create();
        int choice = alert.open();
        // Any other return code, such as cancel, leaves the dialog unchanged.
        if (OK == choice) {
            String rawLicenseText = alert.getLicenseKey();
            licenseImported = true;
            importHandler.importLicense(rawLicenseText, alert.getFirstName(), alert.getLastName(), alert.getEmail());
        }
    }

    public void setImportHandler(LicenseImportHandler importHandler) {
        this.importHandler = importHandler;
    }

    /**
     * Passes a null Throwable, so only the message is shown.
     */
    public void showError(String errorMessage) {
        showErrorDetails(errorMessage, null);
    }

    public void showErrorDetails(String errorMessage, Throwable ex) {
        Dialogs.showErrorWithException(getShell(), "Error", errorMessage, ex);
    }

    final void setLicenseLoaded(boolean value) {
    }

    /**
     * Fields are cleared first so a null setting shows empty rather than a value left over from
     * before.
     */
    public void loadUserDetails() {
        firstNameText.setText("");
        lastNameText.setText("");
        emailText.setText("");

        if (AppSettings.getInstance().getFirstName() != null) {
            firstNameText.setText(AppSettings.getInstance().getFirstName());
        }
        if (AppSettings.getInstance().getLastName() != null) {
            lastNameText.setText(AppSettings.getInstance().getLastName());
        }
        if (AppSettings.getInstance().getEmail() != null) {
            emailText.setText(AppSettings.getInstance().getEmail());
        }
    }

    /**
     * The license must be non-null, since isNone is called on it directly.
     */
    public void showLicense(License license) {
        // clear all license details fields
        customerNameText.setText("");
        companyNameText.setText("");
        usersText.setText("");
        expirationText.setText("");
        editionsText.setText("");

        // A none license gets only a status text and returns before the visitor runs.
        if (license.isNone()) {
            // We have neither a license nor a valid evaluation
            statusText.setText("No license details");
            setLicenseLoaded(false);
            return;
        }

        // The status title is set before the visitor runs; the legacy branch writes the same title
        // again.
        statusText.setText(license.getStatus().getTitle());

        LicenseStatusVisitor visitor = new LicenseStatusVisitor(this);
        license.accept(visitor);
    }

    protected void centerShell() {
        Shell parent = getParentShell();
        // With no parent, as when show was given null, the dialog keeps its default position.
        if (parent == null || getShell() == null) {
            return;
        }
        Rectangle parentBounds = parent.getBounds();
        Rectangle shellBounds = getShell().getBounds();
        // Centers within the parent's bounds, e.g. parent x=100, width 1000, shell width 640 gives
        // (1000-640)/2+100 = 280.
        int shellX = (parentBounds.width - shellBounds.width) / 2 + parentBounds.x;
        int shellY = ((parentBounds.height - shellBounds.height) / 2 + parentBounds.y);
        getShell().setLocation(new Point(shellX, shellY));
    }


}
