/*
 * Wizard dialog that sends each navigation button through a permission check on the current
 * BasePage. It splits the button bar into an extra-buttons area on the left and relabelled
 * standard buttons on the right, and it sizes, centres and persists the shell. create builds the
 * shell, sizes it to its preferred size and places it, then attaches ResizeListener, so only later
 * resizes set the sized flag that sizeShell reads. When persistKey is not blank, close saves size
 * and location under persistKey plus a per-monitor key, and restoreLocation reads them back.
 */
package t3.utils.gui.wizard;

import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import java.util.stream.Stream;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.pmw.tinylog.Logger;

import app.utils.AppSupport;
import t3.utils.gui.dialog.Dialogs;
import t3.utils.settings.AppSettings;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;
import t3.utils.ui.SwtUtils;

public class BaseWizardDialog extends WizardDialog {
    /**
     * Read by TraverseBlocker; when true, key traversals of the kind it blocks are cancelled in
     * the dialog area.
     */
    protected boolean traverseEnabled = false;
    /**
     * Becomes true once the shell is resized after create; sizeShell then only grows the shell
     * instead of resetting it.
     */
    boolean sized;
    /**
     * Blank turns off saving and restoring of the shell bounds.
     */
    private String persistKey = "";
    /**
     * Maps a button id to a Runnable; buttonPressed runs that entry instead of the default
     * handling.
     */
    private final Map buttonActions = new HashMap();
    private final Supplier idSupplier = new NegativeIdSupplier(this);

    public BaseWizardDialog(Shell parentShell, BaseWizard newWizard) {
        this(parentShell, newWizard, "");
    }

    public BaseWizardDialog(Shell parentShell, BaseWizard newWizard, String persistKey) {
        super(parentShell, newWizard);
        this.persistKey = persistKey;
    }

    public BaseWizardDialog(Shell parentShell, BaseWizard newWizard, boolean generateMetadata) {
        // With generateMetadata the key is the canonical class name plus "_", e.g.
        // "a.b.MyWizard_"; a class with no canonical name gives "null_".
        this(parentShell, newWizard, generateMetadata ? newWizard.getClass().getCanonicalName() + "_" : "");
    }

    protected void nextPressed() {
        // A false answer keeps the dialog on the current page. Any exception from the check is
        // logged and shown, and navigation does not happen. Pages of other types move on with no
        // check.
        IWizardPage currentPage = this.getCurrentPage();
        if (currentPage instanceof BasePage) {
            try {
                if (((BasePage) currentPage).canProceed()) {
                    super.nextPressed();
                }
            } catch (Exception e) {
                Logger.error(e);
                Dialogs.showException(
                        this.getShell(),
                        "Error",
                        e
                );
            }
        } else {
            super.nextPressed();
        }
    }

    protected void finishPressed() {
        IWizardPage currentPage = this.getCurrentPage();
        if (currentPage instanceof BasePage) {
            try {
                if (((BasePage) currentPage).canFinish()) {
                    super.finishPressed();
                }
            } catch (Exception e) {
                Logger.error(e);
                Dialogs.showException(
                        this.getShell(),
                        "Error",
                        e
                );
            }
        } else {
            super.finishPressed();
        }
    }

    protected void backPressed() {
        IWizardPage currentPage = this.getCurrentPage();
        if (currentPage instanceof BasePage) {
            try {
                if (((BasePage) currentPage).canGoBack()) {
                    super.backPressed();
                }
            } catch (Exception e) {
                Logger.error(e);
                Dialogs.showException(
                        this.getShell(),
                        "Error",
                        e
                );
            }
        } else {
            super.backPressed();
        }
    }

    protected void cancelPressed() {
        IWizardPage currentPage = this.getCurrentPage();
        if (currentPage instanceof BasePage) {
            try {
                // canCancel may open a confirmation question; a false answer keeps the dialog
                // open.
                if (((BasePage) currentPage).canCancel()) {
                    super.cancelPressed();
                }
            } catch (Exception e) {
                Logger.error(e);
                Dialogs.showException(
                        this.getShell(),
                        "Error",
                        e
                );
            }
        } else {
            super.cancelPressed();
        }
    }

    protected void helpPressed() {
        IWizardPage currentPage = this.getCurrentPage();
        if (currentPage instanceof BasePage) {
            try {
                if (((BasePage) currentPage).canGetHelp()) {
                    super.helpPressed();
                }
            } catch (Exception e) {
                Logger.error(e);
                Dialogs.showException(
                        this.getShell(),
                        "Error",
                        e
                );
            }
        } else {
            super.helpPressed();
        }
    }

    @Override
    protected void buttonPressed(int buttonId) {
        // A registered action replaces the default even for standard ids such as Next or Finish.
        if (buttonActions.containsKey(buttonId)) {
            ((Runnable)buttonActions.get(buttonId)).run();
        } else {
            super.buttonPressed(buttonId);
        }
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        ((GridLayout)parent.getLayout()).makeColumnsEqualWidth = false;
        parent.setLayoutData(GridDataBuilder.defaults().align(4, 16777216).create());
        // Each call adds one column to the button bar before it creates a composite, so the two
        // areas sit side by side. They start at zero columns because JFace's createButton adds a
        // column for each button.
        Supplier factory = () -> {
            ((GridLayout)parent.getLayout()).numColumns++;
            Composite composite = new Composite(parent, SWT.NONE);
            composite.setLayout(LayoutBuilder.defaults().numColumns(0).margins(0, 0).create());
            return composite;
        };
        Composite left = (Composite)factory.get();
        // The left area takes the spare width, which pushes the standard buttons to the right
        // edge.
        left.setLayoutData(GridDataBuilder.defaults().grab(true, false).create());
        Composite right = (Composite)factory.get();
        right.setLayoutData(GridDataBuilder.defaults().create());
        this.addExtraButtons(left);
        this.addStandardButtons(right);
    }

    private void addExtraButtons(Composite parent) {
       this.getBaseWizard().addExtraButtons(parent);
    }

    private void addStandardButtons(Composite parent) {
        // WizardDialog creates the standard buttons in the right area; getButton returns null for
        // any it chose not to create, hence the checks.
        super.createButtonsForButtonBar(parent);
        BaseWizard wizard = this.getBaseWizard();
        Button button = this.getButton(IDialogConstants.BACK_ID);
        if (button != null) {
            button.setText(wizard.getBackLabel());
        }

        button = this.getButton(IDialogConstants.NEXT_ID);
        if (button != null) {
            button.setText(wizard.getNextLabel());
        }

        button = this.getButton(IDialogConstants.FINISH_ID);
        if (button != null) {
            button.setText(wizard.getFinishLabel());
        }

        button = this.getButton(IDialogConstants.CANCEL_ID);
        if (button != null) {
            button.setText(wizard.getCancelLabel());
        }

        button = this.getButton(IDialogConstants.HELP_ID);
        if (button != null) {
            button.setText(wizard.getHelpLabel());
        }


    }

    protected BaseWizard getBaseWizard() {
        return (BaseWizard)super.getWizard();
    }

    public void setPersistKey(String persistKey) {
        this.persistKey = persistKey;
    }

    protected Control createDialogArea(Composite parent) {
        final Composite dialogArea = (Composite)super.createDialogArea(parent);
        dialogArea.addTraverseListener(new TraverseBlocker(this));
        return dialogArea;
    }

    @Override
    public void create() {
        // super.create builds the shell and shows the starting page, so the steps below work on
        // controls that already exist.
        super.create();
        this.sizeShell();
        this.restoreLocation();
        // Added after sizing and placing, so the setSize calls above do not mark the shell as
        // resized by the user.
        this.getShell().addListener(SWT.Resize, new ResizeListener(this));
        this.onCreated();
        // The starting page became visible inside super.create while refresh-on-show was still
        // off. Applying each page's visibility again refreshes that page now and leaves hidden
        // pages unrefreshed.
        Stream.of(this.getBaseWizard().getPages()).filter(BasePage.class::isInstance).map(BasePage.class::cast).forEach(
                (page) -> {
                    page.setRefreshOnShow(true);
                    page.setVisible(page.isVisible());
                }
        );
    }


    protected void sizeShell() {
        // Saved so that Resize events fired by the setSize calls below cannot leave the flag set;
        // it is restored at the end.
        final boolean wasSized = this.sized;

        // Clearing the minimum first keeps an earlier minimum from clamping the size set below.
        getShell().setMinimumSize(0, 0);
        getShell().layout(true, true);
        Point targetSize = getShell().computeSize(-1, -1, true);
        Point currentSize = getShell().getSize();

        // The first sizing uses the preferred size; after a user resize each dimension only grows,
        // e.g. preferred 500x400 with current 600x350 gives 600x400.
        if (!wasSized) {
            getShell().setSize(targetSize);
        } else {
            Point grownSize = new Point(Math.max(targetSize.x, currentSize.x), Math.max(targetSize.y, currentSize.y));
            getShell().setSize(grownSize);
        }

        // The preferred size becomes the minimum, so the shell cannot be shrunk below what its
        // content needs.
        getShell().setMinimumSize(targetSize);
        this.sized = wasSized;
    }

    protected void restoreLocation() {
        if (getParentShell() != null && getShell() != null) {
            Rectangle parentBounds = getParentShell().getBounds();
            Rectangle shellBounds = getShell().getBounds();
            // Centres on the parent, e.g. parent x=100 and width=1000 with shell width=400 give
            // x=(1000-400)/2+100=400; saved bounds, if any, then replace this.
            int xPos = (parentBounds.width - shellBounds.width) / 2 + parentBounds.x;
            int yPos = (parentBounds.height - shellBounds.height) / 2 + parentBounds.y;
            getShell().setLocation(new Point(xPos, yPos));
            final String key;
            if (!Strings.nullToEmpty(this.persistKey).trim().isEmpty()) {
                // The monitor part keeps separate bounds for each monitor; the current size and
                // location are passed as the defaults for the lookups.
                key = this.persistKey + SwtUtils.monitorConfigKey(this.getShell());
                getShell().setSize(
                        AppSettings.getInstance().getMetaSettings().getSize(key, getShell().getSize())
                );

                getShell().setLocation(
                        AppSettings.getInstance().getMetaSettings().getLocation(key, getShell().getLocation())
                );
            }
        }
    }

    protected void onCreated() {
    }

    @Override
    protected void configureShell(Shell shell) {
        super.configureShell(shell);

        // A top-level wizard uses the application's window icons; a child wizard reuses its
        // parent's icons when the parent has any.
        if (getParentShell() == null) {
            final List<Image > images = new ArrayList<>();
            AppSupport.loadWindowIcons(images);
            shell.setImages(images.toArray(new Image[0]));
        } else {
            final Image[] parentImages = getParentShell().getImages();
            if (null != parentImages) {
                shell.setImages(parentImages);
            }
        }
    }

    @Override
    public boolean close() {
        final String key;
        // Bounds are saved before super.close disposes the shell, and only when a key is set and
        // the shell still exists; the key matches the one restoreLocation reads.
        if (!Strings.nullToEmpty(this.persistKey).trim().isEmpty() && !SwtUtils.isNullOrDisposed(this.getShell())) {
            key = this.persistKey + SwtUtils.monitorConfigKey(this.getShell());
            AppSettings.getInstance().getMetaSettings().setSize(key, getShell().getSize());
            AppSettings.getInstance().getMetaSettings().setLocation(key, getShell().getLocation());
        }
        return super.close();
    }

    protected IWizard getWizard() {
        return this.getBaseWizard();
    }
}
