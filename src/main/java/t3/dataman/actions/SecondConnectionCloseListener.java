/*
 * Closes a MongoConnection when the SWT widget this listener is registered on is disposed, so the
 * connection is released together with that widget.
 */
package t3.dataman.actions;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

import app.utils.connman.MongoConnection;
import t3.utils.connman.description.ConnectionInfo;

class SecondConnectionCloseListener implements DisposeListener {

    final MongoConnection connection;
    final ConnectionInfo session;
    final AppWindow owner;

    SecondConnectionCloseListener(AppWindow owner, final MongoConnection connection, final ConnectionInfo session) {
        this.owner = owner;
        this.connection = connection;
        this.session = session;
    }

    @Override
    public void widgetDisposed(DisposeEvent disposeEvent) {
        // Close runs only when both the connection and the session info were supplied; a null in
        // either leaves disposal without effect.
        if (connection != null && session != null) {
            connection.close();
        }
    }
}
