/*
 * Shows a single preferences dialog whose tabs implement SettingsTab and are held, in display
 * order, as TabEntry records that pair a category with its tab. createDialogArea builds every tab
 * into one TabFolder and selects the requested category, and initContents then asks each tab for
 * its hints. On OK the theme color is committed, then every validate runs, then every
 * postValidate. The first failure switches to that tab and reports it instead of closing. The
 * static open method allows one dialog at a time and reports through a callback whether a restart
 * is needed.
 */
package t3.utils.gui.prefs;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.pmw.tinylog.Logger;

import app.utils.AppSupport;
import app.utils.StudioFeature;
import t3.utils.gui.dialog.BaseDialog;
import t3.utils.gui.dialog.Dialogs;
import t3.utils.gui.theming.ThemeManager;
import t3.utils.settings.AppSettings;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;
import t3.utils.ui.SwtUtils;

public class PreferencesDialog extends BaseDialog {
    private final LicenseType licenseType;
    private final PreferenceCategory initialCategory;

    @Override
    protected Button getButton(int id) {
        return super.getButton(id);
    }

    /**
     * Order here is the tab order on screen and the order in which validate and postValidate run.
     */
    private final List<TabEntry> tabs = new ArrayList<>();

    TabFolder tabFolder;

    private GeneralPreferencesPage generalPage;

    /**
     * Static handle on the showing dialog; non-null only while open() is displaying one, so a
     * second request reuses it.
     */
    private static PreferencesDialog instance = null;

    private PreferencesDialog(Shell parentShell, LicenseType licenseType,
                              PreferenceCategory initialPreferenceCategory) {
        super(parentShell);
        this.initialCategory = initialPreferenceCategory;
        this.licenseType = licenseType;
    }

    @Override
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);

        newShell.setText("Preferences");

        newShell.setMinimumSize(SwtUtils.scaleX(400), SwtUtils.scaleY(200));
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        // create OK and Cancel buttons
        createButton(parent, IDialogConstants.OK_ID, "OK", true);
        createButton(parent, IDialogConstants.CANCEL_ID, "Cancel", false);
    }

    @Override
    protected Control createDialogArea(Composite parent) {

        Composite composite = (Composite) super.createDialogArea(parent);

        composite.setLayout(LayoutBuilder.newBuilder()
                .setColumnCount(1)
                .setMakeColumnsEqualWidth(false)
                .setSpacing(10, 10)
                .setMargins(10, 10)
                .create());

        tabFolder = new TabFolder(composite, SWT.NONE);
        tabFolder.setLayoutData(GridDataBuilder.newBuilder().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, true).create());

        // Kept in a field as well as the list so open() can ask it afterwards whether a restart is
        // required.
        generalPage = new GeneralPreferencesPage();
        tabs.add(new TabEntry(PreferenceCategory.GENERAL, generalPage));

        // Table cell color
        tabs.add(new TabEntry(PreferenceCategory.TABLE_CELL_COLOR, new TypeColorsTab()));
        // Mega shell executable
        tabs.add(new TabEntry(PreferenceCategory.MEGA_SHELL, ToolExecutableSetting.createIntelliShell()));
        // mongodump executable
        tabs.add(new TabEntry(PreferenceCategory.MONGODUMP, ToolExecutableSetting.createMongodump()));
        // mongorestore executable
        tabs.add(new TabEntry(PreferenceCategory.MONGORESTORE, ToolExecutableSetting.createMongorestore()));

        // The JDBC tab is added only when the feature is present, so otherwise a request for
        // JDBC_DRIVERS matches no entry.
        if (AppSupport.hasFeature(StudioFeature.ORACLE_DB)) {
            // Additional JDBC driver config
            tabs.add(new TabEntry(PreferenceCategory.JDBC_DRIVERS, new JdbcDriversPage()));
        }

        tabs.add(new TabEntry(PreferenceCategory.LEGACY_UUID, new LegacyUuidTab()));

        tabs.add(new TabEntry(PreferenceCategory.BACKGROUND, new BackgroundTab()));

        tabs.add(new TabEntry(PreferenceCategory.NETWORK, new NetworkTab()));

        tabs.add(new TabEntry(PreferenceCategory.UPDATES, new UpdatesTab(licenseType)));

        // TODO: Should we check if there's an invalid preference category selected?
        for (TabEntry entry : tabs) {
            entry.tabItem = entry.tab.createTab(tabFolder);
            // If no entry matches, e.g. for a null category, the folder keeps its default
            // selection.
            if (entry.category.equals(initialCategory)) {
                tabFolder.setSelection(entry.tabItem);
            }
        }

        // keyboard listener
        composite.addKeyListener(new TabKeyListener(this));

        return composite;
    }

    @Override
    protected void initContents() {
        // Gives every tab a chance to fill hint text; tabs that don't override updateHints do
        // nothing.
        for (TabEntry entry : tabs) {
            entry.tab.updateHints();
        }
    }

    @Override
    protected void cancelPressed() {
        // Drops any override theme color before closing, so a color choice that was not applied
        // does not stick.
        ThemeManager.clearOverrideColor();
        super.cancelPressed();
    }

    @Override
    protected void okPressed() {
        try {
            // The current theme color is read, the override committed and the color stored before
            // any tab is validated.
            var colorChanged = ThemeManager.getColor();

            ThemeManager.commitOverrideColor();

            AppSettings.getInstance().setThemeColor(colorChanged);

            // Go through each tab and validate
            ApplyResult result;
            // First pass stops at the first tab that returns a result and keeps the dialog open;
            // tabs earlier in the list have already written their values to the in-memory
            // settings.
            for (TabEntry entry : tabs) {
                result = entry.tab.validate();

                if (result != null) {
                    // Validation error!
                    showValidationError(entry.tabItem, result);
                    return;
                }
            }

            // postValidate runs only after every validate has passed, in the same list order.
            for (TabEntry entry : tabs) {
                result = entry.tab.postValidate();

                if (result != null) {
                    // Validation error!
                    showValidationError(entry.tabItem, result);
                    return;
                }

            }

            // Settings reach disk only when both passes succeed; super.okPressed then closes with
            // the OK code.
            AppSettings.getInstance().save();
            super.okPressed();
        } catch (Exception ex) {
            // Any exception while applying is logged and shown, and the dialog stays open.
            Logger.error(ex);
            Dialogs.showException(getShell(), "Error", ex);
        }
    }

    private void showValidationError(TabItem tabItem, ApplyResult result) {
        // The failing tab is brought to the front first so the focus action acts on a visible
        // control.
        tabFolder.setSelection(tabItem);
        Dialogs.showError(getShell(), result.title, result.description);

        if (result.focusAction != null) result.focusAction.run();
    }

    public static void open(Shell shell, PreferenceCategory initialCategory, LicenseType licenseType, Consumer<Boolean> callback) {
        // A dialog is already showing: raise it and return without calling the callback.
        if (instance != null) {
            instance.getShell().setActive();
            return;
        }

        // No usable parent shell: nothing opens and the callback never runs.
        if (SwtUtils.isNullOrDisposed(shell)) {
            return;
        }

        instance = new PreferencesDialog(shell, licenseType, initialCategory);

        boolean restartRequired;
        try {
            // Cancel or closing the window returns here without the callback; the finally block
            // still clears instance.
            if (instance.open() != OK) return;

            restartRequired = instance.generalPage.isRestartRequired();
        } finally {
            // Cleared however open() ends, so the next call can create a fresh dialog.
            instance = null;
        }

        // Runs only after OK, passing whether the general page reported that a restart is needed.
        callback.accept(restartRequired);
    }
}
