/*
 * Each selection of the text search editor's diacritic sensitive checkbox becomes one change
 * notification on the host, with nothing read from the event or the owner.
 */
package t3.dataman.mongodb.querybuilder;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DiacriticSensitiveNotifier extends SelectionAdapter {
	final QueryBuilderHost listener;
	final TextSearchCriterionEditor owner;
	
	DiacriticSensitiveNotifier(TextSearchCriterionEditor owner, QueryBuilderHost listener) {
		this.owner = owner;
		this.listener = listener;
	}
	
	public void widgetSelected(SelectionEvent e) {
		listener.fireChanged();
	}
}
