package app.utils.connman;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Display;

import app.utils.NamedThread;

class TestConnectionAction extends SelectionAdapter {
	
	ConnectionDialog connectionDialog;

    TestConnectionAction(ConnectionDialog owner) {
		super();

		this.connectionDialog = owner;
	}

    @Override
	public void widgetSelected(SelectionEvent e) {
		// Controls stay disabled until validation fails, no test starts, or the test is done or
		// cancelled.
		connectionDialog.setControlsEnabled(false);
		// check the input before testing the connection
		try {
			connectionDialog.validateInput();
		} catch (Exception ex) {
			connectionDialog.showError(ex);
			// Validation failed, so the controls are re-enabled and no test starts.
			connectionDialog.setControlsEnabled(true);
			return;
		}
		ProgressDialog modalProgress = new ProgressDialog(connectionDialog.getShell(), true);
		// cancel button - cancel connection test
		modalProgress.onCancel(connectionDialog.connectionManager::disconnectAll);
		// completion - done with test connection
		modalProgress.onDone(() -> Display.getDefault().asyncExec(() -> {
			connectionDialog.connectionManager.disconnectAll();
			connectionDialog.setControlsEnabled(true);
			connectionDialog.setTestCompleted(true);
		}));
		// collect the connection settings from the dialog
		MongoConnectionInfo connectionInfo = connectionDialog.getConnectionInfo();
		// configure completion dialog
		modalProgress.setLabels("Testing connection", connectionInfo.getName());
		// launch background test action
		Future<MongoConnection> testConnection = connectionDialog.connectionManager.connect(connectionInfo, ConnectionType.TEST_CONNECTION, modalProgress);
		// A null future means no test is running, so nothing will re-enable the controls later.
		if (testConnection == null) {
			// no test was started
			connectionDialog.setControlsEnabled(true);
		}
		else {
			// set up connection test cleanup thread
			Thread testConnectionCleanup = new NamedThread(
					() -> {
						try {
							// Waits off the UI thread for the test result so that a connection
							// opened only for the test is closed.
							MongoConnection cx = testConnection.get();
							if (cx != null) {
								cx.close();
							}
						} catch (CancellationException | ExecutionException | InterruptedException closeError) {
							// silently ignore any resulting errors
						}
						// Re-enabling goes back through the UI thread, because this runs on the
						// cleanup thread.
						Display.getDefault().asyncExec(() -> connectionDialog.setControlsEnabled(true));
					},
					"ConnectionDialog::TestConnection.getConnection");
			// connect cancel to the cleanup thread and launch
			modalProgress.onCancel(testConnectionCleanup::interrupt);
			testConnectionCleanup.start();
		}
	}

}
