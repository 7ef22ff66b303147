package t3.utils.export.sqlimport;

import com.google.common.util.concurrent.ListenableFuture;

import java.io.IOException;

import org.eclipse.swt.widgets.Display;
import org.pmw.tinylog.Logger;

import app.mongo.tools.MongoRestore;
import app.task.BsonImportTask;
import app.utils.FutureUtils;
import app.utils.connman.MongoConnection;
import app.utils.connman.ConnectionManager;
import app.utils.connman.MongoConnectionInfo;
import t3.dataman.actions.AppWindow;
import t3.utils.export.transfer.ExportRunner;
import t3.utils.gui.dialog.Dialogs;
import t3.utils.operations.BackgroundOperation;
import t3.utils.restore.ServerRestoreLocator;

/**
 * Starts import units and restore tasks: connects to the target, then runs the transfer in the
 * background with its progress in the operations panel.
 */
public final class ImportLauncher {

	/** Builds the transfer once the target connection is open. */
	interface RunnerFactory {
		/**
		 * An IOException thrown here is reported on the progress operation for the import.
		 */
		ExportRunner create(MongoConnection target) throws IOException;
	}

	private ImportLauncher() {
	}

	/**
	 * This returns at once. The import starts later on the display thread, once the target
	 * connection is open.
	 */
	static void run(TargetSpec target, String title, RunnerFactory factory) {
		AppWindow window = AppWindow.getInstance();
		ListenableFuture connecting = window.app.connectAsync(target.getConnectionId());
		// On a null future nothing is started and nothing is logged.
		if (connecting == null) {
			return;
		}
		// The connection callback may arrive off the display thread. asyncExec moves start there,
		// because SWT widgets may only be touched from that thread.
		FutureUtils.addCallback(connecting,
				connection -> Display.getDefault().asyncExec(() -> start(window, (MongoConnection) connection, target, title, factory)),
				e -> Logger.error((Throwable) e, "Import could not connect to its target"));
	}

	private static void start(AppWindow window, MongoConnection connection, TargetSpec target, String title, RunnerFactory factory) {
		// Without a connection no operation is created and nothing runs.
		if (connection == null) {
			return;
		}
		// On success the window is told which database received documents over this connection.
		BackgroundOperation progress = window.progressManager.createOperation(null, null, result -> {
			window.documentsImported(connection, target.getTargetDatabase());
			return null;
		}, e -> Logger.error((Throwable) e), title, 4259840, "Importing documents");
		try {
			// The operation exists before the runner is built, so a failure while building the
			// runner can still be reported on it. The task panel is shown in either case.
			window.app.getDocuments().runImport(factory.create(connection), progress);
		} catch (IOException e) {
			progress.reportError(title, e);
		}
		window.showTaskPanel();
	}

	/**
	 * Runs mongorestore for every unit of the task against the task's connection.
	 */
	public static void restore(BsonImportTask task) {
		AppWindow window = AppWindow.getInstance();
		MongoConnectionInfo info = ConnectionManager.getInstance().findById(task.getConnectionUUID());
		if (info == null) {
			Dialogs.showError(window.getShell(), "Import", "The connection of this task no longer exists.");
			return;
		}
		// Without a mongorestore executable the locator has already told the user; nothing runs.
		MongoRestore tool = (MongoRestore) new ServerRestoreLocator().locate(window.getShell()).get();
		if (tool == null) {
			return;
		}
		// The restored databases are known only to the tool (an archive holds any), so the
		// connection's tree is reloaded when the restore ends.
		BackgroundOperation errorTarget = window.progressManager.createOperation(null, null, result -> {
			window.app.refreshConnection(task.getConnectionUUID());
			return null;
		}, null, task.getTaskDescription(), 4521984);
		window.app.getDocuments().runMongoRestore(info, () -> tool, window.progressManager, errorTarget, task);
		window.showTaskPanel();
	}
}
