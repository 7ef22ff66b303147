/*
 * Copies the table-name text into the panel's current options on every modification, so the
 * options always hold the field's latest text.
 */
package t3.utils.export.ui;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class TableNameListener implements ModifyListener {
	final SqlOptionsPanel panel;

	TableNameListener(SqlOptionsPanel panel) {
		this.panel = panel;
	}

	@Override
	public void modifyText(ModifyEvent e) {
		panel.sqlOptions.tableName = panel.tableNameText.getText();
	}
}
