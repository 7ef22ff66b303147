/*
 * Closes a connection when the widget it is registered on is disposed, so the connection lives
 * exactly as long as that control.
 */
package t3.dataman.actions;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

import app.utils.connman.MongoConnection;
import t3.utils.connman.description.ConnectionInfo;

/*package*/class ConnectionDisposeListener implements DisposeListener {
    /*package*/ final AppWindow owner;
    /*package*/ final MongoConnection connection;
    /*package*/ final ConnectionInfo connectionType;

    /*package*/ ConnectionDisposeListener(AppWindow owner, MongoConnection connection, ConnectionInfo connectionType) {
        this.owner = owner;
        this.connection = connection;
        this.connectionType = connectionType;
    }

    @Override
    public void widgetDisposed(DisposeEvent e) {
        // The close happens only when both a connection and its connection info were given; if
        // either is null, disposal leaves the connection untouched.
        if (connection != null && connectionType != null) {
            connection.close();
        }
    }
}
