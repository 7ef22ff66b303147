/*
 * Edits a SqlOptions object through a form with a table name, an SQL format dropdown,
 * create-table, drop-table and auto-primary-key checkboxes and an optional schema name. Each
 * control has its own listener that writes its value straight into the sqlOptions field, while
 * applyOptions copies values the other way, from the options to the controls. Because listeners
 * read the field when an event fires, replacing it through setSqlOptions redirects all later edits
 * to the new object.
 */
package t3.utils.export.ui;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import db.veltavio.SqlFormat;
import app.utils.TextUtils;
import app.utils.export.formatoptions.SqlOptions;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;
import t3.utils.ui.SwtUtils;

public class SqlOptionsPanel extends Composite {

	/**
	 * Starts as a private default instance and is replaced when the owning panel calls
	 * setSqlOptions.
	 */
	SqlOptions sqlOptions = new SqlOptions();

	final Text tableNameText;
	final Combo sqlFormatCombo;
	final Button createTableCheck;
	final Button dropTableCheck;
	final Button autoPrimaryKeyCheck;
	final Button schemaCheck;
	final Text schemaText;

	public SqlOptionsPanel(Composite parent, int style) {
		super(parent, style);

		this.setLayout(LayoutBuilder.newCompactBuilder().create());

		Composite tableNameContainer = new Composite(this, SWT.NONE);
		tableNameContainer.setLayout(
				LayoutBuilder.newBuilder().setMargins(0, 0).setColumnCount(2).create());

		Label tableNameLabel = new Label(tableNameContainer, SWT.NONE);
		tableNameLabel.setText("SQL Table Name:");
		tableNameLabel.setLayoutData(
				GridDataBuilder.newBuilder().setHints(110, SWT.DEFAULT).create());

		tableNameText = new Text(tableNameContainer, SWT.BORDER);
		tableNameText.setLayoutData(GridDataBuilder.newFilledBuilder().setGrab(true, false).create());
		tableNameText.addModifyListener(new TableNameListener(this));

		Label sqlFormatLabel = new Label(tableNameContainer, SWT.NONE);
		sqlFormatLabel.setText("SQL Format:");
		sqlFormatLabel.setLayoutData(
				GridDataBuilder.newBuilder().setHints(110, SWT.DEFAULT).create());

		sqlFormatCombo = new Combo(tableNameContainer, SWT.DROP_DOWN | SWT.READ_ONLY);
		// Items follow SqlFormat's declaration order, so a combo index equals the enum ordinal;
		// SqlFormatListener and applyOptions both depend on this.
		sqlFormatCombo.setItems(Arrays.stream(SqlFormat.values())
				.map(format -> format.getDisplayName())
				.collect(Collectors.toList())
				.toArray(new String[] {}));
		sqlFormatCombo.setLayoutData(GridDataBuilder.newFilledBuilder().setGrab(true, false).create());
		sqlFormatCombo.addSelectionListener(new SqlFormatListener(this));
		sqlFormatCombo.setToolTipText("Select the SQL format that is closest to the database server you are targeting.\n" +
				"Formats with a minimal server version will enable additional export features, but are less compatible.");

		// The creation order of these three buttons fixes their vertical order in the panel.
		createTableCheck = new Button(this, SWT.CHECK);
		dropTableCheck = new Button(this, SWT.CHECK);
		autoPrimaryKeyCheck = new Button(this, SWT.CHECK);

		createTableCheck.setText("Add 'CREATE TABLE' statement");
		createTableCheck.addSelectionListener(new CreateTableListener(this));

		dropTableCheck.setText("Add 'DROP TABLE IF EXISTS' statement");
		dropTableCheck.addSelectionListener(new DropTableListener(this));

		autoPrimaryKeyCheck.setText("Use an extra, automatically incremented column as primary key, instead of MongoDB's _id field");
		autoPrimaryKeyCheck.addSelectionListener(new AutoPrimaryKeyListener(this));
		autoPrimaryKeyCheck.setToolTipText("Select this if your _id field causes collision when importing the generated SQL file.");

		Composite schemaContainer = new Composite(this, SWT.NONE);
		schemaContainer.setLayout(
				LayoutBuilder.newBuilder().setMargins(0, 0).setColumnCount(2).create());
		schemaContainer.setLayoutData(GridDataBuilder.newFilledBuilder().setGrab(true, false).create());

		schemaCheck = new Button(schemaContainer, SWT.CHECK);
		schemaText = new Text(schemaContainer, SWT.BORDER);
		schemaText.setLayoutData(
				GridDataBuilder.newBuilder().setHints(SwtUtils.scaleX(200), SWT.DEFAULT).create());

		schemaCheck.setText("Target a specific schema/database:");
		schemaCheck.setToolTipText("Uses fully qualified identifiers to make the script independent of the selected/active database or schema.");
		schemaCheck.addSelectionListener(new SchemaToggleListener(this));

		schemaText.addModifyListener(new SchemaTextListener(this));

		// apply the options
		applyOptions(sqlOptions);
	}

	public SqlOptions getSqlOptions() {
		return sqlOptions;
	}

	/**
	 * Package-private; swaps in the given options and refreshes every control from them, so the
	 * form shows its values and later edits write into it.
	 */
	void setSqlOptions(SqlOptions sqlOptions) {
		this.sqlOptions = sqlOptions;
		applyOptions(sqlOptions);
	}

	private void applyOptions(SqlOptions sqlOptions) {
		tableNameText.setText(String.valueOf(sqlOptions.tableName));

		SqlFormat sqlFormat = sqlOptions.sqlFormat;
		// A null format selects the first item, index 0; otherwise the ordinal picks the matching
		// item.
		sqlFormatCombo.select(sqlFormat != null ? sqlFormat.ordinal() : 0);

		createTableCheck.setSelection(sqlOptions.useCreateTableStmt);

		// Drop-table and auto-primary-key are enabled only while create-table is on, mirroring
		// CreateTableListener; their stored selections are shown even when disabled.
		dropTableCheck.setEnabled(sqlOptions.useCreateTableStmt);
		autoPrimaryKeyCheck.setEnabled(sqlOptions.useCreateTableStmt);
		dropTableCheck.setSelection(sqlOptions.useDropTableStmt);
		autoPrimaryKeyCheck.setSelection(sqlOptions.useAutoPrimaryKey);

		// A schema counts as present when its string form is non-empty, so null or an empty name
		// leaves the box unchecked and the field disabled and empty, while "sales" checks the box
		// and shows "sales".
		boolean hasSchemaName = !TextUtils.toStringOrEmpty(sqlOptions.schemaName).isEmpty();
		schemaCheck.setSelection(hasSchemaName);
		schemaText.setEnabled(hasSchemaName);
		schemaText.setText(TextUtils.toStringOrEmpty(sqlOptions.schemaName));
	}
}
