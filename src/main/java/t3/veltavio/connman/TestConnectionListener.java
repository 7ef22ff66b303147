/*
 * Handles the dialog's Test Connection button. It writes the dialog's values into the working
 * copy, starts an asynchronous test connection with a progress dialog, and re-enables the dialog's
 * buttons when the attempt ends, fails or is cancelled. A background thread waits for the result
 * and closes any connection it receives.
 */
package t3.veltavio.connman;

import com.google.common.util.concurrent.ListenableFuture;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Display;
import org.pmw.tinylog.Logger;

import t3.dataman.actions.AppWindow;
import db.veltavio.SqlConnection;
import app.utils.NamedThread;
import app.utils.connman.CancelCallback;
import app.utils.connman.CompletionCallback;
import app.utils.connman.ConnectionType;
import app.utils.connman.ProgressDialog;
import t3.utils.gui.dialog.Dialogs;

class TestConnectionListener extends SelectionAdapter {

        final SqlConnectionDialog owner;

        TestConnectionListener(SqlConnectionDialog dialog) {
            this.owner = dialog;
        }

        @Override
        public void widgetSelected(SelectionEvent e) {
            // A missing driver gets its own dialog, and the method returns before the buttons are
            // disabled.
            if (!owner.workingInfo.sqlFormat.checkDriverAvailable()) {
                DriverMissingDialog.showMissingDriverDialog(
                        AppWindow.getInstance(),
                        owner.workingInfo.sqlFormat);
                return;
            }
            owner.setButtonsEnabled(false);
            Runnable callback
                    = () -> owner.setButtonsEnabled(true);
            try {
                // false keeps the original connection unchanged while the copy receives the typed
                // values.
                owner.saveValues(false);
                ProgressDialog progressDialog = new ProgressDialog(owner.getShell(), true);
                CancelCallback cancelHandler = owner.connectionManager::cancelConnection;
                progressDialog.addCancelHandler(cancelHandler);
                // Posted to the UI thread because it touches widgets. Disposing the progress
                // dialog also cancels any pending connection.
                CompletionCallback disposeHandler = () -> {
                    Display.getDefault().asyncExec(() -> {
                        owner.connectionManager.cancelConnection();
                        callback.run();
                    });
                };
                progressDialog.addDisposeHandler(disposeHandler);
                progressDialog.setHeadingAndStatus("Testing connection", owner.workingInfo.getName());
                ListenableFuture future = owner.connectionManager.connectAsync(owner.workingInfo, ConnectionType.TEST_CONNECTION, progressDialog);
                // A null future means no attempt is under way, so the buttons are re-enabled at
                // once.
                if (future == null) {
                    callback.run();
                } else {
                    NamedThread connectionThread = new NamedThread(() -> {
                        try {
                            // Blocks only this background thread. Failures and interrupts are
                            // logged at debug level, and the buttons come back either way.
                            SqlConnection connection = (SqlConnection) future.get();
                            if (connection != null) {
                                connection.close();
                            }
                        } catch (Exception ex) {
                            Logger.debug(ex);
                        }
                        Display.getDefault().asyncExec(callback);
                    }, "SqlConnectionDialog::TestConnection.getConnection");
                    // Cancelling the progress dialog both cancels the connection and interrupts
                    // the waiting thread.
                    progressDialog.addCancelHandler(connectionThread::interrupt);
                    connectionThread.start();
                }
            } catch (Exception exception) {
                Dialogs.showException(
                        owner.getShell(),
                        "Test Connection",
                        exception);
                callback.run();
            }
        }
    }
