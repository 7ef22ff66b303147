/*
 * Copies the auto-primary-key checkbox state into the panel's current SqlOptions whenever the box
 * is clicked, so the options always match the checkbox.
 */
package t3.utils.export.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class AutoPrimaryKeyListener extends SelectionAdapter {
	final SqlOptionsPanel panel;

	AutoPrimaryKeyListener(SqlOptionsPanel panel) {
		super();
		this.panel = panel;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		this.panel.sqlOptions.useAutoPrimaryKey =
				this.panel.autoPrimaryKeyCheck.getSelection();
	}
}
