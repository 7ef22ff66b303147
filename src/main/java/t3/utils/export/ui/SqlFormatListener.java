/*
 * Stores the SQL format picked in the dropdown, relying on the combo items being listed in
 * SqlFormat's declaration order so an index maps directly to an enum constant.
 */
package t3.utils.export.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import db.veltavio.SqlFormat;

class SqlFormatListener extends SelectionAdapter {
	final SqlOptionsPanel panel;

	SqlFormatListener(SqlOptionsPanel panel) {
		super();
		this.panel = panel;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		int index = panel.sqlFormatCombo.getSelectionIndex();
		// The index is clamped into range: SWT reports -1 when nothing is selected, which becomes
		// 0 and the first format, and an index past the end becomes the last format.
		panel.sqlOptions.sqlFormat = SqlFormat.values()[Math.max(0, Math.min(SqlFormat.values().length - 1, index))];
	}
}
