/*
 * Runnable that passes a newly obtained connection to the owner's listener, with the owner's
 * current connection given as the old one.
 */
package app.utils.connman;

class ConnectionRefreshTask implements Runnable {
    final ConnectTask owner;
    final MongoConnection connection;

    ConnectionRefreshTask(ConnectTask owner, MongoConnection connection) {
        this.owner = owner;
        this.connection = connection;
    }

    @Override
    public void run() {
        owner.listener.connectionRefreshed(owner.connection, connection);
    }
}
