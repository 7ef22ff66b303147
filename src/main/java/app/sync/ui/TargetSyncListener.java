/*
 * Passes CopyDirection.TARGET to the match panel's copySelectedItems when the target-side sync
 * button is pressed.
 */
package app.sync.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.docloc.CopyDirection;

class TargetSyncListener extends SelectionAdapter {
	final DocumentMatchPanel panel;
	
	TargetSyncListener(DocumentMatchPanel panel) {
		this.panel=panel;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		panel.copySelectedItems(CopyDirection.TARGET);
	}
}
