/*
 * Offers the SQL export target as a choice between the clipboard and a file, supplying the option
 * labels, path validation and a save dialog to the shared path-option base class. The save dialog
 * suggests a file named after the collection with a .sql extension and filters for SQL files. Any
 * failure while showing the dialog is reported to the user and logged, and the caller gets null as
 * if nothing was chosen.
 */
package t3.utils.export.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.pmw.tinylog.Logger;

import t3.utils.gui.dialog.Dialogs;
import t3.utils.gui.wizard.PathValidator;

class FileTargetPanel extends PathOptionComposite {

	final String collectionName;
	final MongoExportPanel parentPanel;

	FileTargetPanel(MongoExportPanel parent, Composite composite, int style,
			String collectionName) {
		super(composite, style);
		this.parentPanel = parent;
		this.collectionName = collectionName;
	}

	@Override
	protected String getFirstOptionLabel() {
		return "To Clipboard";
	}

	@Override
	protected String getSecondOptionLabel() {
		return "Select the export target file";
	}

	@Override
	protected String validatePath(String selectedFile) {
		return PathValidator.checkPath(selectedFile, true, false);
	}

	/**
	 * @return the selected target file, or null
	 */
	@Override
	protected String openFileDialog() {
		// Errors are caught as Throwable, so even unexpected runtime failures end in an error
		// dialog and a null result rather than propagating into the SWT event loop.
		try {
			FileDialog dialog = new FileDialog(getShell(), SWT.SAVE);
			dialog.setText("Select SQL target file");
			// With overwrite enabled the save dialog asks the user to confirm before an existing
			// file is replaced.
			dialog.setOverwrite(true);
			dialog.setFilterExtensions(new String[] {"*.sql", "*"});
			dialog.setFilterNames(new String[] {"SQL File (*.sql)", "All Files (*.*)"});
			// Suggests a default file name from the collection, so a collection named orders
			// yields orders.sql.
			dialog.setFileName(collectionName + ".sql");
			// SWT returns the chosen path, or null when the user cancels the dialog.
			return dialog.open();
		} catch (Throwable t) {
			Dialogs.showErrorWithException(getShell(), "Execution Error",
					"Could not execute the operation. Please try again.", t);
			Logger.error(t, "Could not execute the operation. Please try again.");
		}

		return null;
	}
}
