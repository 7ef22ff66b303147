/*
 * Writes the schema text field's contents into the panel's current options on every change, even
 * while the field is disabled.
 */
package t3.utils.export.ui;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class SchemaTextListener implements ModifyListener {
	final SqlOptionsPanel panel;

	SchemaTextListener(SqlOptionsPanel panel) {
		this.panel = panel;
	}

	@Override
	public void modifyText(ModifyEvent e) {
		panel.sqlOptions.schemaName = panel.schemaText.getText();
	}
}
