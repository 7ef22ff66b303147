/*
 * Selection listener for a view tab's view-document button. It activates the tab and marks it
 * top-level, then shows the selected document as JSON when the tab's menu features allow it;
 * otherwise it asks the user to select one document.
 */
package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import app.utils.docsview.DocsViewFeatures;
import t3.utils.gui.TabKind;
import t3.utils.gui.dialog.Dialogs;

class ViewDocumentListener extends SelectionAdapter {

	final ViewTab view;

	ViewDocumentListener(ViewTab parent) {
		this.view = parent;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		view.onActivate();
		view.tabKind = TabKind.TOP_LEVEL_TAB;
		DocsViewFeatures features = view.getMenuFeatures();
		if (features.isViewJson()) {
			view.viewDocumentJson();
		} else {
			Dialogs.openInformation(view.getShell(), "View", "Please select the specific document to view.");
		}
	}

}
