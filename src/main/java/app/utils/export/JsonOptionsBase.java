/*
 * Wizard page that edits SQL export options: table name, SQL format, CREATE and DROP TABLE
 * statements, an auto-increment key and an optional target schema. It holds a SqlOptions built
 * from its property store and pushes its values into the widgets through populateFields. Listeners
 * such as SqlTableNameListener receive the page and copy edits back into those options. canProceed
 * saves the options to the store before moving on.
 */
package app.utils.export;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import db.veltavio.SqlFormat;
import app.utils.export.formatoptions.SqlOptions;
import app.utils.TextUtils;
import t3.utils.gui.wizard.BasePage;
import t3.utils.settings.PropertyStore;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;
import t3.utils.ui.SwtUtils;

public class JsonOptionsBase extends BasePage {

    /**
     * Field initializers run after the superclass constructor, so getPropertyStore is called only
     * after super has received the store.
     */
    SqlOptions sqlOptions = new SqlOptions(getPropertyStore());
    Text tableNameText;
    Combo sqlFormatCombo;
    Button createTableButton;
    Button dropTableButton;
    Button autoPrimaryKeyButton;
    Button schemaButton;
    Text schemaText;

    public JsonOptionsBase(final PropertyStore propertyStore) {
        super("Choose SQL format options", propertyStore);
    }

    public SqlOptions getSqlOptions() {
        return sqlOptions;
    }

    /**
     * Replaces the options and refreshes the widgets, so it needs createContent to have created
     * them first.
     */
    void setSqlOptions(final SqlOptions sqlOptions) {
        this.sqlOptions = sqlOptions;
        populateFields(sqlOptions);
    }

    @Override
    protected void createContent(final Composite parent) {
        final Composite tableNameComp = new Composite(parent, SWT.NONE);
        tableNameComp.setLayout(LayoutBuilder.newBuilder().setMargins(0, 0).setColumnCount(2).create());
        final Label tableNameLabel = new Label(tableNameComp, SWT.NONE);
        tableNameLabel.setText("SQL Table Name:");
        tableNameLabel.setLayoutData(GridDataBuilder.newBuilder().setHints(110, -1).create());

        tableNameText = new Text(tableNameComp, SWT.BORDER);
        tableNameText.setLayoutData(GridDataBuilder.newFilledBuilder().setGrab(true, false).create());
        // Each listener gets this page and reaches its package-private fields directly.
        tableNameText.addModifyListener(new SqlTableNameListener(this));

        final Label sqlFormatLabel = new Label(tableNameComp, SWT.NONE);
        sqlFormatLabel.setText("SQL Format:");
        sqlFormatLabel.setLayoutData(GridDataBuilder.newBuilder().setHints(110, -1).create());
        sqlFormatCombo = new Combo(tableNameComp, SWT.DROP_DOWN | SWT.READ_ONLY);
        // Items follow the order of SqlFormat.values(), which lets populateFields select a format
        // by its ordinal.
        sqlFormatCombo.setItems(Arrays.stream(SqlFormat.values())
                .map(SqlFormat::getDisplayName)
                .collect(Collectors.toList()).toArray(String[]::new));
        sqlFormatCombo.setLayoutData(GridDataBuilder.newFilledBuilder().setGrab(true, false).create());
        sqlFormatCombo.addSelectionListener(new FormatComboListener(this));
        sqlFormatCombo.setToolTipText(
                "Select the SQL format that is closest to the database server you are targeting.\nFormats with a minimal server version will enable additional export features, but are less compatible.");

        createTableButton = new Button(parent, SWT.CHECK);
        dropTableButton = new Button(parent, SWT.CHECK);
        autoPrimaryKeyButton = new Button(parent, SWT.CHECK);
        createTableButton.setText("Add 'CREATE TABLE' statement");
        createTableButton.addSelectionListener(new CreateTableToggleListener(this));
        dropTableButton.setText("Add 'DROP TABLE IF EXISTS' statement");
        dropTableButton.addSelectionListener(new DropTableToggleListener(this));
        autoPrimaryKeyButton.setText(
                "Use an extra, automatically incremented column as primary key, instead of MongoDB's _id field");
        autoPrimaryKeyButton.addSelectionListener(new AutoPrimaryKeyListener(this));
        autoPrimaryKeyButton
                .setToolTipText("Select this if your _id field causes collision when importing the generated SQL file.");

        final Composite schemaComp = new Composite(parent, SWT.NONE);
        schemaComp.setLayout(LayoutBuilder.newBuilder().setMargins(0, 0).setColumnCount(2).create());
        schemaComp.setLayoutData(GridDataBuilder.newFilledBuilder().setGrab(true, false).create());
        schemaButton = new Button(schemaComp, SWT.CHECK);
        schemaText = new Text(schemaComp, SWT.BORDER);
        schemaText.setLayoutData(GridDataBuilder.newBuilder().setHints(SwtUtils.scaleX(200), -1).create());
        schemaButton.setText("Target a specific schema/database:");
        schemaButton.setToolTipText(
                "Uses fully qualified identifiers to make the script independent of the selected/active database or schema.");
        schemaButton.addSelectionListener(new SchemaSelectionListener(this));
        schemaText.addModifyListener(new SchemaTextListener(this));
        // Runs last, after every widget exists, because populateFields touches all of them.
        populateFields(sqlOptions);
    }

    private void populateFields(final SqlOptions options) {
        tableNameText.setText(String.valueOf(options.tableName));
        final SqlFormat sqlFormat = options.sqlFormat;
        // The ordinal serves as the combo index; a null format selects the first entry.
        sqlFormatCombo.select(sqlFormat != null ? sqlFormat.ordinal() : 0);
        createTableButton.setSelection(options.useCreateTableStmt);
        // The drop-table and auto-key boxes are enabled only when the CREATE TABLE option is set.
        dropTableButton.setEnabled(options.useCreateTableStmt);
        autoPrimaryKeyButton.setEnabled(options.useCreateTableStmt);
        dropTableButton.setSelection(options.useDropTableStmt);
        autoPrimaryKeyButton.setSelection(options.useAutoPrimaryKey);
        // A null or empty schema name leaves the schema checkbox cleared and its text field
        // disabled and empty.
        final boolean hasSchema = !TextUtils.toStringOrEmpty(options.schemaName).isEmpty();
        schemaButton.setSelection(hasSchema);
        schemaText.setEnabled(hasSchema);
        schemaText.setText(TextUtils.toStringOrEmpty(options.schemaName));
    }

    @Override
    public boolean canProceed() {
        // Saving happens before the base check, so edits are stored even if proceeding is then
        // refused.
        sqlOptions.save(getPropertyStore());
        return super.canProceed();
    }
}
