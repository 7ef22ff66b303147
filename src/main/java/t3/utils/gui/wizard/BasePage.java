/*
 * Base wizard page that builds its control around subclass content, gates navigation through
 * overridable checks and keeps a PropertyStore scope of its own. BaseWizardDialog calls
 * canProceed, canFinish, canGoBack, canCancel and canGetHelp before each button's default action.
 * canProceed runs validate and writes the store only when validate reports no error. Once the
 * dialog turns on refresh-on-show, each setVisible(true) calls refresh before the page appears.
 */
package t3.utils.gui.wizard;

import com.google.common.base.Strings;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

import t3.utils.gui.dialog.Dialogs;
import t3.utils.settings.ConfigManager;
import t3.utils.settings.PropertyStore;
import t3.utils.ui.LayoutBuilder;

public abstract class BasePage extends WizardPage {
    /**
     * Shared store for pages built without a store of their own; each page still works in its own
     * scope of it.
     */
    private static final PropertyStore defaultStore = ConfigManager
            .getInstance()
            .getPropertyStore("T3WizardPage");
    private final PropertyStore propertyStore;
    /**
     * False until BaseWizardDialog.create turns it on; while false, setVisible never calls
     * refresh.
     */
    private boolean refreshOnShow = false;
    private boolean visible = false;

    protected BasePage(String pageName) {
        this(pageName, null);
    }

    protected BasePage(String pageName, PropertyStore propertyStore) {
        super(pageName, pageName, (ImageDescriptor) null);
        // The page name is also the title, and a null name becomes an empty scope name rather than
        // being passed to scope.
        this.propertyStore = propertyStore != null
                           ? propertyStore.scope(
                                Strings.nullToEmpty(pageName)
                             )
                           : defaultStore.scope(
                                Strings.nullToEmpty(pageName)
                             );
    }

    protected BasePage(String pageName, String pageDescription, ImageDescriptor imageDesc) {
        super(pageName, pageDescription, imageDesc);
        this.propertyStore = defaultStore.scope(
                Strings.nullToEmpty(pageDescription)
        );
    }

    protected LayoutBuilder createLayout() {
        return LayoutBuilder
                .defaults()
                .spacing(10, 10)
                .margins(5, 5);
    }

    /**
     * Final, so every page gets the same outer composite; subclasses fill it in createContent, and
     * setControl registers it afterwards.
     */
    public final void createControl(Composite parent) {
        Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayout(createLayout().create());
        this.createContent(composite);
        setControl(composite);
    }

    /**
     * Null or empty means no error, and a non-empty string is shown in an error dialog by
     * canProceed. Throwing PageValidationException hands the decision to its validator.
     */
    public String validate() throws PageValidationException {
        return null;
    }

    public boolean canProceed() {
        try {
            String validationError = this.validate();
            if (!Strings.isNullOrEmpty(validationError)) {
                Dialogs.showError(
                        getShell(),
                        "Error",
                        validationError
                );
                return false;
            }
        } catch (PageValidationException ex) {
            // The validator's answer is returned as it is, so this path never writes the property
            // store.
            return ex.runValidator(getShell());
        }

        // Settings are written only after validation passed, so values from a rejected page are
        // not persisted here.
        PropertyStore propertyStore = this.getPropertyStore();
        if (propertyStore != null) {
            propertyStore.write();
        }
        return true;
    }

    public boolean canGoBack() {
        return true;
    }

    public boolean canGetHelp() {
        return true;
    }

    public boolean canCancel() {
        // Asks only when needsCancelConfirmation is true; answering no keeps the wizard open.
        return this.needsCancelConfirmation()
               ? Dialogs.openQuestion(
                            getShell(),
                            this.getTitle(),
                            "Are you sure you want to close this wizard?"
                        )
               : true;
    }

    @Override
    public void setVisible(boolean visible) {
        // Refresh runs before super.setVisible, so the content is current when the page appears.
        if (visible && this.refreshOnShow) {
            this.refresh();
        }
        super.setVisible(visible);
        this.visible = visible;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public void refresh() {
        // sub classes may override this method
    }

    protected boolean needsCancelConfirmation() {
        // sub classes may override this method
        return false;
    }

    protected abstract void createContent(Composite parent);

    void setRefreshOnShow(boolean refresh) {
        this.refreshOnShow = refresh;
    }

    public PropertyStore getPropertyStore() {
        return propertyStore;
    }

    public boolean canFinish(){
        return true;
    }
}
