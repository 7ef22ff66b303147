/*
 * Opens the multi-match dialog for the selected row when the table is double-clicked.
 */
package app.sync.ui;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class TableDoubleClickListener extends MouseAdapter {
	final DocumentTablePanel panel;
	
	TableDoubleClickListener(DocumentTablePanel panel) {
		this.panel=panel;
	}

	@Override
	public void mouseDoubleClick(MouseEvent e) {
		panel.showSelectedDocument();
	}
}
