/*
 * Enables the schema text field together with its checkbox and sets schemaName to the field's text
 * when enabled, or to null when disabled, so unchecking drops the schema without clearing what was
 * typed.
 */
package t3.utils.export.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SchemaToggleListener extends SelectionAdapter {
	final SqlOptionsPanel panel;

	SchemaToggleListener(SqlOptionsPanel panel) {
		super();
		this.panel = panel;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		this.panel.schemaText.setEnabled(this.panel.schemaCheck.getSelection());
		if (panel.schemaText.getEnabled()) {
			panel.sqlOptions.schemaName = panel.schemaText.getText();
		} else {
			panel.sqlOptions.schemaName = null;
		}
	}
}
