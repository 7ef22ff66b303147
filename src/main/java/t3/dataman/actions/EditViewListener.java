/*
 * Selection listener for a view tab that marks the tab as a top-level tab, then opens the tab's
 * connection, database and view definition in the window's aggregation editor.
 */
package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.gui.TabKind;

class EditViewListener extends SelectionAdapter {

	final ViewTab view;

	EditViewListener(ViewTab parent) {
		this.view = parent;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		view.tabKind = TabKind.TOP_LEVEL_TAB;
		view.appWindow.openViewInAggregationEditor(view.connection, view.database, view.viewDefinition);
	}

}
