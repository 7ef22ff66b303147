/*
 * Runnable reporting a failed connection: it shows an error dialog with the exception, then hands
 * the owner's listener a replacement MongoConnection built from the same info and two nulls.
 */
package app.utils.connman;

import t3.utils.gui.dialog.Dialogs;

class ConnectionErrorTask implements Runnable {
    final ConnectTask owner;
    final ConnectionException error;

    ConnectionErrorTask(ConnectTask owner, ConnectionException error) {
        this.owner = owner;
        this.error = error;
    }

    @Override
    public void run() {
        Dialogs.showErrorWithException(owner.shell, "Connection Error",
            "Failed to connect to " + owner.info.getName(), error);
        owner.listener.connectionRefreshed(owner.connection, new MongoConnection(owner.info, null, null));
    }
}
