package t3.utils.export.ui;

import app.utils.document.RootDocument;
import t3.utils.gui.dialog.Dialogs;
import t3.utils.scan.SchemaScanListener;

/**
 * Callback that is notified when the schema has been scanned (or failed).
 * <p>
 * If there was an error, shows the message to the user.
 */
class SchemaScanCallback implements SchemaScanListener {

	final MongoExportPanel panel;

	SchemaScanCallback(MongoExportPanel panel) {
		this.panel = panel;
	}

	@Override
	public void schemaScanDone(RootDocument document, boolean isError) {
		// The error dialog is posted with asyncExec so it opens on the UI thread. On success,
		// onDocumentsLoaded posts its own UI work.
		if (isError) {
			panel.getDisplay().asyncExec(() -> Dialogs.showError(panel.getShell(), "Error",
					"Unable to scan schema"));
		} else {
			panel.onDocumentsLoaded(document);
		}
	}
}
