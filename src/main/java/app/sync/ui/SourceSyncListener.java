/*
 * Passes CopyDirection.SOURCE to the match panel's copySelectedItems when the source-side sync
 * button is pressed.
 */
package app.sync.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.docloc.CopyDirection;

class SourceSyncListener extends SelectionAdapter {
	final DocumentMatchPanel panel;
	
	SourceSyncListener(DocumentMatchPanel panel) {
		this.panel=panel;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		panel.copySelectedItems(CopyDirection.SOURCE);
	}
}
