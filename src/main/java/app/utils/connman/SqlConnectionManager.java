package app.utils.connman;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.UUID;
import java.util.concurrent.Future;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

import t3.utils.connman.storage.ConnectionStore;
import t3.utils.connman.storage.SqlConnectionStore;
import t3.veltavio.connman.ConnectionConfig;
import t3.veltavio.connman.SqlConnectionDialog;
import t3.veltavio.connman.SqlConnectionManagerWindow;

/**
 * Keeps the saved SQL connections, opens them, and shows their manager and edit dialogs. SQL
 * connections have no license limit.
 */
public final class SqlConnectionManager extends ConnectionManagerBase {

    /**
     * Created on first call to getInstance and kept for the life of the class.
     */
    private static SqlConnectionManager instance;

    private final SqlConnectionStore store = new SqlConnectionStore();
    private SqlConnectionManagerWindow window = null;

    private SqlConnectionManager() {
    }

    /**
     * Synchronized so that two threads calling at the same time get the same instance.
     */
    public static synchronized SqlConnectionManager getInstance() {
        if (instance == null) {
            instance = new SqlConnectionManager();
        }
        return instance;
    }

    /**
     * Same lookup as getConnectionConfig and findById.
     */
    public ConnectionBase getConnection(UUID id) {
        return findConnection(id);
    }

    public ConnectionBase getConnectionConfig(UUID id) {
        return findConnection(id);
    }

    public ConnectionBase findById(UUID id) {
        return findConnection(id);
    }

    /** Opens a handle on the connection in the background; its future gives the open handle. */
    public ListenableFuture connectAsync(ConnectionBase connection, ConnectionType connectionType, TaskLogger logger) {
        return submitCallable(() -> {
            try {
                logger.logMessage("Connecting to " + connection.getName());
                CloseableHandle handle = connection.openHandle();
                logger.markDone();
                logger.done();
                return handle;
            } catch (ConnectionException e) {
                // The logger stays open with the error, as it does for a MongoDB connection.
                logger.logException(e);
                throw e;
            } catch (RuntimeException | Error e) {
                // Any other unchecked failure closes the logger before it is rethrown.
                logger.done();
                throw e;
            }
        });
    }

    /**
     * True while the base class has any active task, not only a connect.
     */
    public boolean isConnecting() {
        return hasActiveTasks();
    }

    /**
     * Disconnects every connection, not only the one being opened.
     */
    public void cancelConnection() {
        disconnectAll();
    }

    /** Lets the user pick a SQL connection, which the dialog opens; null when the user picks none. */
    public CloseableHandle openSqlConnection(Shell parent) {
        // A result that is not a CloseableHandle throws ClassCastException here; null passes
        // through.
        return (CloseableHandle) openDialog(parent);
    }

    @Override
    public Future<?> startTask(ConnectionBase input, ConnectionType connect, TaskLogger logger) {
        return connectAsync(input, connect, logger);
    }

    /** A closed handle is told to the store's listeners by refreshing the manager's list. */
    @Override
    public void notifyChanged(Object status) {
        // This check skips posting when no manager window is open.
        if (window != null) {
            // The list is set on the UI thread; asyncExec returns without waiting for it.
            Display.getDefault().asyncExec(() -> {
                // Checked again because onDialogClosed can clear window before the queued runnable
                // runs.
                if (window != null) {
                    window.setConnections(getVisibleConnections());
                }
            });
        }
    }

    @Override
    protected void initDialog(Shell parentWindow) {
        window = new SqlConnectionManagerWindow(parentWindow, this);
    }

    @Override
    protected void onDialogClosed() {
        window = null;
    }

    /**
     * Falls back to the active shell when the manager window is not open. The active shell can
     * itself be null.
     */
    private Shell dialogShell() {
        return window != null && window.getShell() != null ? window.getShell() : Display.getDefault().getActiveShell();
    }

    @Override
    void newConnectionInGroup(UUID groupId) {
        SqlConnectionDialog dialog = SqlConnectionDialog.createForNew(dialogShell(), this);
        // Without a manager window the dialog gets no groups to choose from.
        dialog.setGroups(window != null ? window.getGroups() : java.util.Collections.emptyList());
        dialog.setGroupId(groupId);
        // Any result other than 0 leaves the store unchanged.
        if (dialog.open() == 0) {
            insertConnection(dialog.getConnectionInfo());
        }
    }

    @Override
    protected ConnectionBase newConnection() {
        return new ConnectionConfig();
    }

    @Override
    public ListenableFuture<?> openConnection(UUID connectionUid, Shell parentWindow) {
        ConnectionBase connection = findConnection(connectionUid);
        // An unknown id gives null rather than a future, so callers must check.
        if (connection == null) {
            return null;
        }
        // The progress dialog serves as the task's logger.
        ProgressDialog progress = new ProgressDialog(parentWindow);
        progress.setConnection(connection);
        return connectAsync(connection, ConnectionType.CONNECT, progress);
    }

    @Override
    boolean editConnection(UUID connection) {
        // A stored connection that is not a ConnectionConfig throws ClassCastException here.
        ConnectionConfig config = (ConnectionConfig) findConnection(connection);
        if (config == null) {
            return false;
        }
        SqlConnectionDialog dialog = SqlConnectionDialog.createForEdit(dialogShell(), config, this);
        dialog.setGroups(window != null ? window.getGroups() : java.util.Collections.emptyList());
        if (dialog.open() != 0) {
            return false;
        }
        ConnectionConfig edited = dialog.getConnectionInfo();
        // Passing the edited parent id lets a group change made in the dialog move the connection.
        return moveConnection(edited, connection, edited.getParentId());
    }

    @Override
    void duplicateConnection(UUID connectionUid) {
        ConnectionConfig source = (ConnectionConfig) findConnection(connectionUid);
        if (source == null) {
            return;
        }
        ConnectionConfig copy = new ConnectionConfig(source);
        // A fresh id gives the copy an identity of its own, apart from the source.
        copy.setId(UUID.randomUUID());
        copy.setName("Copy of " + source.getName());
        // If the dialog is cancelled, the copy is dropped and nothing is stored.
        SqlConnectionDialog dialog = SqlConnectionDialog.createForEdit(dialogShell(), copy, this);
        dialog.setGroups(window != null ? window.getGroups() : java.util.Collections.emptyList());
        if (dialog.open() == 0) {
            insertConnection(dialog.getConnectionInfo());
        }
    }

    @Override
    protected ConnectionStore getStore() {
        return store;
    }

    @Override
    protected ConnectionManagerDialog getWindow() {
        return window;
    }

    @Override
    public ConnectionRestrictions getTree() {
        // The same shared NullConnection.INSTANCE is returned on every call, in line with SQL
        // connections having no license limit.
        return NullConnection.INSTANCE;
    }
}
