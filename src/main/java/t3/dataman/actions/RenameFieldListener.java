package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Renames the selected field in the active collection tab.
 */
class RenameFieldListener extends SelectionAdapter {
	final MainMenuBar owner;

	RenameFieldListener(MainMenuBar owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// Same steps as RenameSelectedFieldListener; with no collection editor for the session
		// nothing happens.
		QueryResultsPanel panel = owner.appWindow.getCollectionEditor(owner.session);
		if (panel != null) {
			panel.renameSelectedField();
		}
	}
}
