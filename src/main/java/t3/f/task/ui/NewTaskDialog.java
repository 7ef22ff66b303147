/*
 * Lets the user pick which kind of task to create and remembers that pick between openings. Three
 * radio buttons (import, SQL migration, data compare) sit in a two-column grid, and the first two
 * each have a list of concrete types beside them. The radio listeners and the list listeners all
 * lead into selectedType; the select methods also switch which list is enabled and turn on OK.
 * create() must build the buttons, then fetch OK, then restore the last choice from the property
 * store; close() writes the current choice back under lastSelected.
 */
package t3.f.task.ui;

import com.google.common.base.Strings;

import java.util.Arrays;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import t3.utils.settings.ConfigManager;
import t3.utils.settings.PropertyStore;
import t3.utils.gui.ListPanel;
import t3.utils.gui.dialog.BaseDialog;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;

public class NewTaskDialog extends BaseDialog {

    /**
     * Settings group for this dialog, holding the lastSelected key that close() writes and
     * restoreSelection() reads.
     */
    private PropertyStore propertyStore = ConfigManager.getInstance().getPropertyStore("newTaskDialog");

    private Button importButton;
    ListPanel<MigrationType> importTypeSelector;

    private Button migrationButton;
    ListPanel<MigrationType> migrationTypeSelector;

    private Button dataCompareButton;

    private Button okButton;

    /**
     * The type getSelectedType() reports. It stays null until a radio button, a list or the
     * restored setting sets it.
     */
    private MigrationType selectedType;

    public NewTaskDialog(Shell parentShell) {
        super(parentShell);
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite container = (Composite) super.createDialogArea(parent);

        container.setLayout(LayoutBuilder.fillDefaults()
                .numColumns(2)
                .extendedMargins(8, 8, 8, 0)
                .create());
        container.setLayoutData(GridDataBuilder.fillDefaults()
                .align(GridData.FILL, GridData.FILL)
                .create());

        Label descriptionLabel = new Label(container, SWT.NONE);
        descriptionLabel.setLayoutData(GridDataBuilder.fillDefaults()
                .span(2, 1)
                .create());
        descriptionLabel.setText("Select the type of task you would like to create:\n");

        importButton = new Button(container, SWT.RADIO);
        importButton.setLayoutData(GridDataBuilder.fillDefaults()
                .create());
        importButton.setText("Import");
        importTypeSelector = new ListPanel<>(container, MigrationType::getDescription);
        importTypeSelector.setOptions(Arrays.asList(new MigrationType[]{
            MigrationType.JSON_IMPORT,
            MigrationType.CSV_IMPORT,
            MigrationType.SQL_IMPORT,
            MigrationType.BSON_FOLDER_IMPORT,
            MigrationType.BSON_ARCHIVE_IMPORT,
            MigrationType.COLLECTION_IMPORT
        }), MigrationType.JSON_IMPORT);
        // Picking another entry in the list updates the type directly, without going through the
        // radio listener.
        importTypeSelector.addSelectionListener(type -> selectedType = type);
        // Starts disabled; restoreSelection() enables whichever list matches the restored choice.
        importTypeSelector.setEnabled(false);
        importButton.addSelectionListener(new ImportSelectionListener(this));

        migrationButton = new Button(container, SWT.RADIO);
        migrationButton.setLayoutData(GridDataBuilder.fillDefaults()
                .create());
        migrationButton.setText("SQL Migration");
        migrationTypeSelector = new ListPanel<>(container, MigrationType::getDescription);
        migrationTypeSelector.setOptions(Arrays.asList(new MigrationType[]{
            MigrationType.MIGRATION_FROM_SQL,
            MigrationType.MIGRATION_TO_SQL,}), MigrationType.MIGRATION_FROM_SQL);
        migrationButton.addSelectionListener(new MigrationSelectionListener(this));
        migrationTypeSelector.addSelectionListener(type -> selectedType = type);

        dataCompareButton = new Button(container, SWT.RADIO);
        dataCompareButton.setLayoutData(GridDataBuilder.fillDefaults()
                .create());
        // SWT shows a doubled ampersand as one literal ampersand rather than as a mnemonic marker.
        dataCompareButton.setText("Data Compare && Sync");
        dataCompareButton.addSelectionListener(new DataCompareSelectionListener(this));

        // Fills the second grid column beside the data-compare button so that row lines up like
        // the other two. It is hidden, so nothing appears there.
        ListPanel<MigrationType> spacerL = new ListPanel<>(container, MigrationType::getDescription);
        spacerL.setVisible(false);

        return container;
    }

    /**
     * With no stored value, Import with JSON is preselected. A stored name goes through
     * MigrationType.valueOf, which throws IllegalArgumentException for a name that is not a
     * constant. For example, a stored CSV_IMPORT matches none of the special cases, so the Import
     * radio is checked, CSV is highlighted in its list, and CSV becomes the selected type.
     */
    private void restoreSelection() {

        String lastSelected = propertyStore.getProperty("lastSelected");

        if (Strings.isNullOrEmpty(lastSelected)) {
            importButton.setSelection(true);
            importTypeSelector.selectOption(MigrationType.JSON_IMPORT);
            selectImportType(MigrationType.JSON_IMPORT);
        } else {
            MigrationType type = MigrationType.valueOf(lastSelected);
            if (type.equals(MigrationType.DCS)) {
                dataCompareButton.setSelection(true);
                selectDataCompare();
            } else if (type.equals(MigrationType.MIGRATION_FROM_SQL)) {
                migrationButton.setSelection(true);
                migrationTypeSelector.selectOption(MigrationType.MIGRATION_FROM_SQL);
                selectMigrationType(MigrationType.MIGRATION_FROM_SQL);
            } else if (type.equals(MigrationType.MIGRATION_TO_SQL)) {
                migrationButton.setSelection(true);
                migrationTypeSelector.selectOption(MigrationType.MIGRATION_TO_SQL);
                selectMigrationType(MigrationType.MIGRATION_TO_SQL);
            } else {
                importButton.setSelection(true);
                importTypeSelector.selectOption(type);
                selectImportType(type);
            }
        }

    }

    /**
     * Enables only the import list and the OK button. The three select methods differ only in
     * which list they enable and which type they store.
     */
    final void selectImportType(MigrationType type) {
        importTypeSelector.setEnabled(true);
        selectedType = type;
        okButton.setEnabled(true);
        migrationTypeSelector.setEnabled(false);
    }

    /**
     * Disables both lists, since data compare has no sub-types, and stores DCS.
     */
    final void selectDataCompare() {
        importTypeSelector.setEnabled(false);
        selectedType = MigrationType.DCS;
        okButton.setEnabled(true);
        migrationTypeSelector.setEnabled(false);
    }

    final void selectMigrationType(MigrationType type) {
        importTypeSelector.setEnabled(false);
        selectedType = type;
        okButton.setEnabled(true);
        migrationTypeSelector.setEnabled(true);
    }

    @Override
    public void create() {
        super.create();

        getShell().setText("New Task");

        // The buttons exist only after super.create(), and restoreSelection() calls the select
        // methods that enable okButton, so this lookup must come between the two.
        okButton = getButton(IDialogConstants.OK_ID);

        this.restoreSelection();
    }

    public MigrationType getSelectedType() {
        return selectedType;
    }

    @Override
    public boolean close() {

        // The choice is stored on every close, whether confirmed or cancelled, as long as
        // something was selected. Its toString form must be readable by valueOf on the next
        // opening.
        if (selectedType != null) {
            propertyStore.setProperty("lastSelected", selectedType.toString());
        }

        return super.close();
    }

}
