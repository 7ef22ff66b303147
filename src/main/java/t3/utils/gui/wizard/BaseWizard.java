/*
 * Base wizard that supplies a blank default page image, a shared settings store, button labels
 * that can be overridden and a hook for extra buttons, all read by BaseWizardDialog. Pages are
 * added with addBasePage, and openDialog builds a dialog whose persisted size and location are
 * keyed by the wizard's class.
 */
package t3.utils.gui.wizard;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.pmw.tinylog.Logger;

import t3.utils.settings.ConfigManager;
import t3.utils.settings.PropertyStore;

public abstract class BaseWizard extends Wizard {
    /**
     * Shared by all wizards; getPropertyStore returns its "wizards" scope.
     */
    static final PropertyStore propertyStore = ConfigManager
            .getInstance()
            .getPropertyStore("T3Wizard");
    private static final Image blankPageImage;

    static {
        // Loaded once when the class initialises, from a classpath resource; every wizard gets
        // this same Image.
        blankPageImage = ImageDescriptor
                .createFromFile(BaseWizardDialog.class, "/t3/utils/blank-16x16.png")
                .createImage();
    }

    @Override
    @Deprecated
    public final void addPage(IWizardPage page) {
        // Pages of other types are still added; only a warning with a stack trace is logged.
        if (!(page instanceof BasePage)) {
            Logger.warn(new IllegalArgumentException(
                    "page should of type " + BasePage.class.getSimpleName()
            ));
        }
        super.addPage(page);
    }

    public Image getDefaultPageImage() {
        return blankPageImage;
    }

    public void addBasePage(BasePage basePage) {
        super.addPage(basePage);
    }

    public BaseWizardDialog createDialog(Shell parentShell) {
        // True makes the dialog build its persist key from the wizard's class name.
        return new BaseWizardDialog(parentShell, this, true);
    }

    public int openDialog(Shell parentShell) {
        return this.createDialog(parentShell).open();
    }

    protected String getFinishLabel() {
        return IDialogConstants.FINISH_LABEL;
    }

    protected String getNextLabel() {
        return IDialogConstants.NEXT_LABEL;
    }

    protected String getBackLabel() {
        return IDialogConstants.BACK_LABEL;
    }

    protected String getCancelLabel() {
        return IDialogConstants.CANCEL_LABEL;
    }

    protected String getHelpLabel() {
        return IDialogConstants.HELP_LABEL;
    }

    public PropertyStore getPropertyStore() {
        return propertyStore.scope("wizards");
    }

    protected void addExtraButtons(Composite buttonContainer) {

    }
}
