package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.f.task.ui.MigrationType;

/**
 * Selection handler that ignores the event and has the pane's app window run an import or
 * migration of the MIGRATION_FROM_SQL type.
 */
class MigrationFromSqlSelectionListener extends SelectionAdapter {
	final ConnectionTreePane owner;

	MigrationFromSqlSelectionListener(ConnectionTreePane owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		owner.appWindow.runImportOrMigration(MigrationType.MIGRATION_FROM_SQL);
	}
}
