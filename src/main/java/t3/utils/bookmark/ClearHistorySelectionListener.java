/*
 * Marks the owner as the top-level tab. All saved query history is cleared only after the user
 * confirms; cancelling the dialog leaves it untouched.
 */
package t3.utils.bookmark;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.gui.TabKind;
import t3.utils.gui.dialog.Dialogs;

class ClearHistorySelectionListener extends SelectionAdapter {
		final CollectionView owner;
		ClearHistorySelectionListener(CollectionView owner) {
		    this.owner = owner;
		}
		@Override
		public void widgetSelected(SelectionEvent evt) {
			owner.tabKind = TabKind.TOP_LEVEL_TAB;			
			if (Dialogs.openConfirm(owner.getShell(), "Are you sure?", "Do you really want to clear all of your query history?")) {
				SavedQuery.clearHistory();
			}
		}
	}
