/*
 * Key listener for the discovered-fields tree: Enter or keypad Enter adds the selected discovered
 * fields, and the primary modifier with A selects every row.
 */
package app.utils.export;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class EnterKeyHandler extends KeyAdapter {
		
		final ExportFieldsPage owner;

		EnterKeyHandler(ExportFieldsPage exportFieldsPage) {
			this.owner = exportFieldsPage;
		}

		@Override
		public void keyPressed(KeyEvent e) {
			if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR) {
				owner.addSelectedDiscoveredFields();
			} else if (e.keyCode == 'a' && (e.stateMask & SWT.MOD1) > 0) { 
				owner.discoveredTree.selectAll();
				// Only the select-all case clears doit; Enter still goes on to default handling.
				e.doit = false;
			}
		}
	}
