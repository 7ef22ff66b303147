/*
 * Handles the source table picker. Choosing opens a picker on the owner's source connection,
 * restoring that connection first if needed, and stores the picked catalog, schema and table name;
 * unsetting clears the source.
 */
package t3.utils.export.columns;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.jface.window.Window;

import t3.dataman.fieldtree.TablePickerDialog;
import db.veltavio.TableInfo;
import t3.utils.export.connection.TablePickerActions;

class SourceActionListener implements TablePickerActions {
	final SqlImportTab owner;

	SourceActionListener(SqlImportTab owner) {
		this.owner = owner;
	}

	@Override
	public void onSelectTable() {
		if (owner.sourceConnection == null) {
			owner.restoreConnection();
		}
		// If restoring gave no connection, nothing happens and the owner is not marked modified.
		if (owner.sourceConnection != null) {
			TablePickerDialog mdlg = new TablePickerDialog(owner.getShell(), owner.sourceConnection, false);
			if (mdlg.open() == Window.OK) {
				TableInfo selected = mdlg.getSelectedTable();
				if (selected == null)
					return;
				// trimToNull turns a blank catalog or schema into null, so "  " is stored as null.
				owner.setSourceLocation(StringUtils.trimToNull(selected.getCatalog()), StringUtils.trimToNull(selected.getSchema()), selected.getName());
			}

			// Reached after OK or cancel alike; only an OK with no selected table returns before
			// this.
			owner.markDirty();
		}
	}

	@Override
	public void onUnsetTable() {
		owner.clearSource();
	}
}
