/*
 * Static confirmation page for non-commercial licenses: a tick icon next to a wrapping paragraph
 * of links, under a fixed title. It keeps no widget references, and its form hooks have empty
 * bodies. loadModel and updateModel only cast the model to LicenseFormState before delegating, so
 * any other model type throws ClassCastException.
 */
package t3.dataman.license.ui;

import java.io.Serializable;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;

import t3.dataman.wizard.PageContent;
import t3.dataman.wizard.WizardCallbacks;
import t3.utils.gui.ImageCache;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;
import t3.utils.ui.SwtUtils;

public class NonCommercialPage implements PageContent {

    //==================================================================================================================
    //    Instance Variables
    //==================================================================================================================

    private final LicenseInfo licenseInfo;
    private final WizardCallbacks wizardHost;

    //==================================================================================================================
    //    Constructors
    //==================================================================================================================

    NonCommercialPage(LicenseInfo licenseInfo, Composite parent, WizardCallbacks wizardHost) {
        this.licenseInfo = licenseInfo;
        this.wizardHost = wizardHost;
        createControl(parent);
    }

    //==================================================================================================================
    //    Methods
    //==================================================================================================================

    @Override
    public String getTitle() {
        return "Your Studio 3T non-commercial license is ready for use.";
    }

    public void restoreForm(LicenseFormState state) {
    }

    public void saveForm(LicenseFormState state) {
    }

    /**
     * The container is created under the given parent and not stored; its layout data is built
     * with GridDataBuilder, which expects a grid-laid-out parent.
     */
    private void createControl(Composite parent) {
        Composite container = new Composite(parent, SWT.NONE);
        // Three columns with the icon in the first; the link spans the other two, so the grid has
        // a single row.
        container.setLayout(LayoutBuilder.builder().numColumns(3).equalWidth(false).margins(10, 10).create());
        container.setLayoutData(GridDataBuilder.builder().align(SWT.FILL, SWT.FILL).grab(true, true).minSize(450, 250).create());
        Label icon = new Label(container, SWT.NONE);
        icon.setImage(ImageCache.getImage("/t3/utils/fi/32x32/tick.png"));
        icon.setLayoutData(GridDataBuilder.builder().align(SWT.LEFT, SWT.CENTER).span(1, 1).grab(false, false).create());
        // SWT.WRAP lets the long paragraph break across lines within the width it takes, and the
        // 30-pixel horizontal indent sets it apart from the icon.
        Link text = new Link(container, SWT.WRAP);
        text.setLayoutData(GridDataBuilder.builder().align(SWT.FILL, SWT.CENTER).span(2, 1).indent(30, 0).grab(true, false).create());
        text.setText("We hope you enjoy using Studio 3T for your non-commercial project. Get started by visiting our <a href=\"https://dbclient.example/knowledge-base/\">Knowledge Base</a>, and when your project status changes, let us know at <a href=\"mailto:support@dbclient.example\">support@dbclient.example</a>.");
        // An SWT Link only raises selection events when an anchor is clicked; the handler
        // installed here is what reacts to them.
        SwtUtils.installLinkHandler(text);
    }

    @Override
    public void loadModel(Serializable model) {
        saveForm((LicenseFormState) model);
    }

    @Override
    public void updateModel(Serializable model) {
        restoreForm((LicenseFormState) model);
    }
}
