/*
 * Forwards each selection event from the JSON pane's text widget to the listener's
 * selectionChanged and ignores the event details.
 */
package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SelectionHandler extends SelectionAdapter {
	final JsonPane owner;
	final DocsViewListener actions;

	SelectionHandler(JsonPane owner, DocsViewListener actions) {
		this.owner = owner;
		this.actions = actions;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		actions.selectionChanged();
	}
}
