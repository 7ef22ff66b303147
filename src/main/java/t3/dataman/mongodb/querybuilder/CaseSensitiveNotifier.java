package t3.dataman.mongodb.querybuilder;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Same forwarding as the language combo notifier, for the case sensitive checkbox: each selection
 * becomes one change notification.
 */
class CaseSensitiveNotifier extends SelectionAdapter {
	final QueryBuilderHost listener;
	final TextSearchCriterionEditor owner;
	
	CaseSensitiveNotifier(TextSearchCriterionEditor owner, QueryBuilderHost listener) {
		this.owner = owner;
		this.listener = listener;
	}
	
	/**
	 * No state goes with the notification; the listener gets only the change signal.
	 */
	public void widgetSelected(SelectionEvent e) {
		// Fires even when the selected item did not actually change.
		listener.fireChanged();
	}
}
