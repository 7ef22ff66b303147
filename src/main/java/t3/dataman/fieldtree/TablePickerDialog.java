/*
 * A dialog that wraps a TableChooser bound to a SQL connection and can optionally allow several
 * tables. The chooser's selection listener stores the latest selection in a field. An open action
 * confirms the dialog when that selection is non-empty, and both getters read the field
 * afterwards.
 */
package t3.dataman.fieldtree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

import db.veltavio.SqlConnection;
import db.veltavio.TableInfo;
import t3.utils.export.browser.TableChooser;
import t3.utils.gui.dialog.BaseDialog;
import t3.utils.ui.GridDataBuilder;

/** Table picker dialog.
 */
public class TablePickerDialog extends BaseDialog {

	/** Instance data.
	 */
	private final SqlConnection connection;
	private final boolean multiSelect;

	/** Selection
	 */
	private List selection;

	/** Constructor.
	 */
	public TablePickerDialog(Shell parentShell, SqlConnection connection) {
		// Uses single selection by default.
		this(parentShell, connection, false);
	}

	/** Constructor.
	 */
	public TablePickerDialog(Shell parentShell, SqlConnection connection, boolean multiSelect) {
		super(parentShell);
		this.connection = connection;
		this.multiSelect = multiSelect;
	}

	/** {@inheritDoc}
	 */
	@Override
	public Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);
		TableChooser selector = new TableChooser(container, SWT.NONE, multiSelect);
		selector.setLayoutData(GridDataBuilder.fillDefaults().grab(true, true).hint(600, 400).create());
		selector.setConnection(connection);
		selector.setSelectionListener(sel -> {
			selection = (List) sel;
		});
		selector.setOpenListener(sel -> {
			// The open action confirms the dialog only if the most recently reported selection is
			// non-empty.
			if (!selection.isEmpty()) okPressed();
		});
		return container;
	}

	/** Selected table
	 */
	public TableInfo getSelectedTable() {
		// Returns null before any selection event and for an empty selection; otherwise returns
		// the first selected entry.
		if (selection == null) {
			return null;
		}
		if (selection.isEmpty()) {
			return null;
		}
		return (TableInfo)selection.get(0);
	}

	/** Selected tables
	 */
	public List getSelectedTables() {
		if (selection == null) {
			return Collections.emptyList();
		}
		// Returns a copy, so callers can change it without touching the dialog's field.
		return new ArrayList(selection);
	}
}
