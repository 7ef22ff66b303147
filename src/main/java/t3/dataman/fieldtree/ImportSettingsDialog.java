package t3.dataman.fieldtree;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import app.utils.export.DocumentInsertionMode;
import t3.utils.gui.dialog.BaseDialog;

/**
 * Settings applied to several import units at once; a setting left blank or unchanged is not
 * applied.
 */
class ImportSettingsDialog extends BaseDialog {

	/**
	 * This is the first item of each combo; index 0 leaves that setting as it is.
	 */
	private static final String UNCHANGED = "(unchanged)";

	private Text databaseText;
	private Combo insertionModeCombo;
	private Combo includedCombo;

	private String selectedDatabase;
	private DocumentInsertionMode insertionMode;
	private Boolean includedInJob;

	ImportSettingsDialog(Shell parentShell) {
		super(parentShell);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		Composite page = new Composite(area, SWT.NONE);
		page.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		page.setLayout(new GridLayout(2, false));

		new Label(page, SWT.NONE).setText("Target database:");
		databaseText = new Text(page, SWT.BORDER);
		databaseText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		new Label(page, SWT.NONE).setText("Insertion mode:");
		insertionModeCombo = new Combo(page, SWT.DROP_DOWN | SWT.READ_ONLY);
		// The modes follow UNCHANGED, so combo index i is values()[i - 1]; for example, index 1 is
		// the first mode.
		insertionModeCombo.add(UNCHANGED);
		for (DocumentInsertionMode mode : DocumentInsertionMode.values()) {
			insertionModeCombo.add(mode.toString());
		}
		insertionModeCombo.select(0);

		new Label(page, SWT.NONE).setText("Include in job:");
		includedCombo = new Combo(page, SWT.DROP_DOWN | SWT.READ_ONLY);
		// Index 1 means Yes and index 2 means No; index 0 gives null in okPressed.
		includedCombo.setItems(UNCHANGED, "Yes", "No");
		includedCombo.select(0);
		return area;
	}

	/**
	 * The values are read before the controls are disposed.
	 */
	@Override
	protected void okPressed() {
		// The text is trimmed, so text of only spaces is stored as an empty string, never null.
		selectedDatabase = databaseText.getText().trim();
		int modeIndex = insertionModeCombo.getSelectionIndex();
		// Both -1 (no selection) and 0 (UNCHANGED) give null.
		insertionMode = modeIndex > 0 ? DocumentInsertionMode.values()[modeIndex - 1] : null;
		int includedIndex = includedCombo.getSelectionIndex();
		// Index 1 gives TRUE, 2 gives FALSE, and 0 or -1 gives null.
		includedInJob = includedIndex > 0 ? Boolean.valueOf(includedIndex == 1) : null;
		super.okPressed();
	}

	String getSelectedDatabase() {
		return selectedDatabase;
	}

	DocumentInsertionMode getInsertionMode() {
		return insertionMode;
	}

	Boolean getIncludedInJob() {
		return includedInJob;
	}
}
