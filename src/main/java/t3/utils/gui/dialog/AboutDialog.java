package t3.utils.gui.dialog;

import com.google.common.base.Strings;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

import app.utils.AppSupport;
import app.utils.ExternalLink;
import t3.utils.gui.EulaViewer;
import t3.utils.gui.ImageCache;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;
import t3.utils.ui.SwtUtils;

public class AboutDialog extends Dialog
{

    protected Shell dialogShell;

    // FIELDS
    private TabFolder tabFolder;
    private TabItem   aboutTab;
    private TabItem   licenseTab;
    private final String appTitle;
    private final String appVersion;
    private final Image  logoImage;

    // METHODS
    public AboutDialog( Shell parentShell, String version )
    {
        super(parentShell);

        // The title is built once from AppSupport.getName() plus a fixed suffix, and is reused for
        // both the shell text and the version label.
        this.appTitle = AppSupport.getName() + " for MongoDB";
        this.appVersion = version;

        // The logo is fetched once through ImageCache by resource path and is shown on the About
        // tab.
        logoImage = ImageCache.getImage("/t3/utils/gui/logo_pro_256.png");
    }

    @Override
    protected void configureShell( Shell shell )
    {
        super.configureShell(shell);

        shell.setText("About " + appTitle);
    }

    @Override
    protected Control createDialogArea( Composite parent )
    {
        // TAB FOLDER
        tabFolder = new TabFolder(parent, SWT.NONE);
        tabFolder.setLayoutData(GridDataBuilder.newBuilder().setAlignment(SWT.FILL,
                SWT.FILL).setSpan(1, 1).setGrab(true, true).create());

        // ABOUT TAB
        aboutTab = new TabItem(tabFolder, SWT.NONE);
        aboutTab.setText("About");
        // createAboutTab attaches its content with aboutTab.setControl, so it must run after
        // aboutTab is assigned; the same order holds for the license tab below.
        createAboutTab();

        // LICENSE TAB
        licenseTab = new TabItem(tabFolder, SWT.NONE);
        licenseTab.setText("License Agreement");
        createLicenseTab();

        return tabFolder;
    }

    @Override
    protected boolean isResizable()
    {
        return false;
    }

    private void createAboutTab()
    {
        Composite mainGroup = new Composite(tabFolder, SWT.NONE);
        aboutTab.setControl(mainGroup);

        mainGroup.setLayout(LayoutBuilder.newBuilder().setColumnCount(1)
                .setMakeColumnsEqualWidth(false).create());

        // LOGO
        Label logo = new Label(mainGroup, SWT.NONE);
        logo.setImage(logoImage);
        logo.setLayoutData(GridDataBuilder.newBuilder().setAlignment(SWT.CENTER,
                SWT.FILL).setGrab(false, false).create());

        // VERSION, TITLE
        Label version = new Label(mainGroup, SWT.CENTER | SWT.WRAP);
        version.setLayoutData(GridDataBuilder.newBuilder().setAlignment(SWT.CENTER,
                SWT.BOTTOM).setGrab(true, true).create());
        // In a Label an ampersand marks a mnemonic, so each "&" in the title is doubled to show
        // literally, e.g. "A & B" becomes "A && B" and displays as "A & B". nullToEmpty turns a
        // null title into an empty string before replaceAll runs.
        version.setText(Strings.nullToEmpty(appTitle).replaceAll("&", "&&") + " " + appVersion);

        Link label = new Link(mainGroup, SWT.NONE);
        // In an SWT Link only the anchor segment is clickable, and the selection event carries the
        // href value rather than the visible link text.
        label.setText("© 2014-2019 Example Corp <a href=\"#internal-link\">" + ExternalLink.T3 + "</a>");
        label.setLayoutData(GridDataBuilder.newFilledBuilder().setGrab(true, false)
            .setAlignment(SWT.CENTER, SWT.CENTER).create());
        label.addSelectionListener(new OpenUrlListener(this));
    }

    private void createLicenseTab()
    {
        Composite licenseGroup = new Composite(tabFolder, SWT.NONE);
        licenseTab.setControl(licenseGroup);
        licenseGroup.setLayoutData(
                GridDataBuilder.newBuilder().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, true)
                        .create());
        // The two columns are set up for whatever EulaViewer adds to this group; this tab has no
        // other content.
        licenseGroup.setLayout(LayoutBuilder.newBuilder().setColumnCount(2)
                .setMakeColumnsEqualWidth(false).create());

        // A shared EulaViewer instance fills the given composite with the license.
        EulaViewer.getInstance().loadEula(licenseGroup);
    }

    @Override
    protected void createButtonsForButtonBar( Composite parent )
    {
        createButton(parent, Dialog.OK, "OK", true);
    }

    @Override
    protected Point getInitialSize()
    {
        // The starting size is 600 by 450, with each side passed through SwtUtils scaling; because
        // isResizable returns false, the dialog keeps this size.
        return new Point(SwtUtils.scaleX(600), SwtUtils.scaleY(450));
    }
}
