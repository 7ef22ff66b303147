/*
 * Stores the drop-table checkbox state in the panel's current SqlOptions each time the box is
 * selected, so the writer sees the latest choice.
 */
package t3.utils.export.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DropTableListener extends SelectionAdapter {
	final SqlOptionsPanel panel;

	DropTableListener(SqlOptionsPanel panel) {
		super();
		this.panel = panel;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		this.panel.sqlOptions.useDropTableStmt =
				this.panel.dropTableCheck.getSelection();
	}
}
