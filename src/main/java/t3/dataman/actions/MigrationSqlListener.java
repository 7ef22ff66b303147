package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.f.task.ui.MigrationType;

/**
 * Item of the migration popup; reaches the app window through the opener that built the menu.
 */
class MigrationSqlListener extends SelectionAdapter {
	final MigrationMenuOpener menuOwner;

	/**
	 * Holds the opener rather than the window, so the target is whatever menuOwner.owner is at
	 * selection time.
	 */
	MigrationSqlListener(MigrationMenuOpener menuOwner) {
		this.menuOwner = menuOwner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// MongoDB to SQL maps to MIGRATION_TO_SQL, the same type the tree pane's to-SQL action uses.
		menuOwner.owner.runImportOrMigration(MigrationType.MIGRATION_TO_SQL);
	}
}
