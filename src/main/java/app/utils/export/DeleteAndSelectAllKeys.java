/*
 * Key listener for the chosen-fields tree: Delete removes the selected chosen fields, and the
 * primary modifier with A selects every row.
 */
package app.utils.export;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class DeleteAndSelectAllKeys extends KeyAdapter {
		
		final ExportFieldsPage owner;

		DeleteAndSelectAllKeys(ExportFieldsPage exportFieldsPage) {
			this.owner = exportFieldsPage;
		}

		public void keyPressed(KeyEvent keyEvent) {
			if (keyEvent.keyCode == SWT.DEL) {
				owner.removeSelectedChosenFields();
				// Clearing doit stops the platform from also acting on the key.
				keyEvent.doit = false;
			} else
			if (keyEvent.keyCode == 'a' && (keyEvent.stateMask & SWT.MOD1) > 0) {
				owner.chosenTree.selectAll();
				keyEvent.doit = false;
			}
		}
	}
