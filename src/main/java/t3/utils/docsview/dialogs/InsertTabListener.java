/*
 * On each tab selection, shows the insert dialog's Validate JSON button when the selected tab is
 * the given tab and hides it otherwise.
 */
package t3.utils.docsview.dialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TabItem;

class InsertTabListener extends SelectionAdapter {

	final TabItem tab;
	final InsertDocumentDialog owner;

	InsertTabListener(InsertDocumentDialog owner, TabItem tab) {
		super();
		this.owner = owner;
		this.tab = tab;
	}

	@Override
	public void widgetSelected(SelectionEvent se) {
		owner.getButton(InsertDocumentDialog.BUTTON_VALIDATE)
			.setVisible(se.item == tab);
	}
}
