/*
 * Each selection in the text search editor's language combo becomes one change notification on the
 * host; neither the event nor the owner is read here.
 */
package t3.dataman.mongodb.querybuilder;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class LanguageComboNotifier extends SelectionAdapter {
	final QueryBuilderHost listener;
	final TextSearchCriterionEditor owner;
	
	LanguageComboNotifier(TextSearchCriterionEditor owner, QueryBuilderHost listener) {
		this.owner = owner;
		this.listener = listener;
	}
	
	public void widgetSelected(SelectionEvent e) {
		listener.fireChanged();
	}
}
