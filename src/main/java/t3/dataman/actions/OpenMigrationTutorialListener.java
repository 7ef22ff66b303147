/*
 * Menu handler that opens the migration-from-SQL tutorial address taken from the ExternalLink
 * enum.
 */
package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.program.Program;

import app.utils.ExternalLink;

class OpenMigrationTutorialListener extends SelectionAdapter {
	final MainMenuBar menuBar;

	OpenMigrationTutorialListener(MainMenuBar menuBar) {
		this.menuBar = menuBar;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		String url = ExternalLink.MIGRATION_FROM_SQL_TUTORIAL.getUrl();
		// Program.launch hands the address to the operating system's associated program; its
		// boolean result is not checked.
		Program.launch(url);
	}
}
