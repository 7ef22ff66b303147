package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import t3.f.task.ui.MigrationType;

/**
 * Opens a new compare and sync tab.
 */
class DatabaseCompareListener extends SelectionAdapter {
	final ConnectionTreePane pane;

	DatabaseCompareListener(ConnectionTreePane pane) {
		this.pane = pane;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// Same MigrationType as the collection compare listener; the selected database is not
		// passed.
		pane.appWindow.runImportOrMigration(MigrationType.DCS);
	}
}
