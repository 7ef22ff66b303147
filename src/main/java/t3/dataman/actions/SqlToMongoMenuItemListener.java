/*
 * Handles the first entry of the pop-up built by MigrationMenuOpener, reaching the app window
 * through that opener's owner to run MIGRATION_FROM_SQL.
 */
package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.f.task.ui.MigrationType;

class SqlToMongoMenuItemListener extends SelectionAdapter {
	final MigrationMenuOpener menuOwner;

	SqlToMongoMenuItemListener(MigrationMenuOpener menuOwner) {
		this.menuOwner = menuOwner;
	}

	@Override
	public void widgetSelected(SelectionEvent e1) {
		menuOwner.owner.runImportOrMigration(MigrationType.MIGRATION_FROM_SQL);
	}
}
