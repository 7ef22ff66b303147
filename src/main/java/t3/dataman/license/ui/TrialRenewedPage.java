/*
 * Builds the wizard's confirmation page after a trial renewal: a tick image beside a wrapping
 * message with a support mail link. It has no inputs, so the load and save hooks leave the
 * LicenseFormState unchanged. The whole page is built in the constructor.
 */
package t3.dataman.license.ui;

import java.io.Serializable;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;

import t3.dataman.wizard.PageContent;
import t3.dataman.wizard.WizardCallbacks;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;
import t3.utils.ui.SwtUtils;

public class TrialRenewedPage implements PageContent {

    private final LicenseInfo licenseModel;
    private final WizardCallbacks pageHost;

    TrialRenewedPage(LicenseInfo licenseModel, Composite parent, WizardCallbacks pageHost) {
        this.licenseModel = licenseModel;
        this.pageHost = pageHost;
        createControl(parent);
    }

    @Override
    public String getTitle() {
        return "Your trial license has been renewed.";
    }

    /**
     * This page holds no form data, so loading from the state is a no-op.
     */
    public void loadLicense(LicenseFormState model) {
    }

    /**
     * Saving is likewise a no-op, so the form state reaches the next step exactly as it arrived.
     */
    public void saveLicense(LicenseFormState model) {
    }

    private void createControl(Composite parent) {
        Composite container = new Composite(parent, SWT.NONE);
        // Three columns hold the image in the first and the message across the other two.
        container.setLayout(LayoutBuilder.defaults().numColumns(3).equalWidth(false).margins(10, 10).create());
        // The minimum size of 450 by 250 keeps the message readable when the dialog is small.
        container.setLayoutData(GridDataBuilder.defaults().align(SWT.FILL, SWT.FILL).grab(true, true).minSize(450, 250).create());

        // image on the left
        Label img = new Label(container, SWT.NONE);
        // The image path is resolved by the shared ImageCache helper.
        img.setImage(t3.utils.gui.ImageCache.getImage("/t3/utils/fi/32x32/tick.png"));
        img.setLayoutData(GridDataBuilder.defaults()
                .align(SWT.LEFT, SWT.CENTER).span(1, 1).grab(false, false).create());

        Link text = new Link(container, SWT.WRAP);

        text.setLayoutData(GridDataBuilder.defaults()
                .align(SWT.FILL, SWT.CENTER).span(2, 1).indent(30, 0).grab(true, false).create());
        // The anchor in this text only reacts to clicks because of the link handler installed
        // below.
        text.setText("Your trial license has been renewed.\n"
                    + "\n"
                    + "Don\u2019t forget we\u2019re here to help during your evaluation.\n"
                    + "Just get in touch via <a href=\"mailto:support@vendor.example\">support@vendor.example</a>.");

        // The handler is installed after setText, so it acts on the mail anchor this text already
        // contains.
        SwtUtils.installLinkHandler(text);

    }

    @Override
    public void loadModel(Serializable model) {
        saveLicense((LicenseFormState) model);
    }

    @Override
    public void updateModel(Serializable model) {
        loadLicense((LicenseFormState) model);
    }

}
