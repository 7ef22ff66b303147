/*
 * When the create-table box changes, enables or disables the drop-table and auto-primary-key boxes
 * to match and stores the choice in the options; their own selections and stored flags stay as
 * they are.
 */
package t3.utils.export.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CreateTableListener extends SelectionAdapter {
	final SqlOptionsPanel panel;

	CreateTableListener(SqlOptionsPanel panel) {
		super();
		this.panel = panel;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		this.panel.dropTableCheck.setEnabled(this.panel.createTableCheck.getSelection());
		this.panel.autoPrimaryKeyCheck.setEnabled(this.panel.createTableCheck.getSelection());
		this.panel.sqlOptions.useCreateTableStmt =
				this.panel.createTableCheck.getSelection();
	}
}
