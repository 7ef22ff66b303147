package t3.utils.bookmark;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

	class ExecuteOnEnterKeyListener extends KeyAdapter {
		final CollectionView owner;
		ExecuteOnEnterKeyListener(CollectionView owner) {
		    this.owner = owner;
		}
		@Override
		public void keyPressed(KeyEvent evt) {
			// Enter re-runs the query from offset 0 with the current page size.
			if (evt.keyCode == SWT.CR || evt.keyCode == SWT.KEYPAD_CR)
				owner.onPageRefresh(owner.pageSize, 0);

			// The down arrow opens the history search with the sort box text.
			if(evt.keyCode == SWT.ARROW_DOWN){
				owner.openHistorySearch(owner.sortBox.getText());
			}
		}			
	}
