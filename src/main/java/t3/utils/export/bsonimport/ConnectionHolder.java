/*
 * Holds one current MongoConnection for a labelled dialog row, shows its state in a
 * ConnectionStatusPanel and notifies registered consumers whenever it changes. createContents must
 * run first, because it sets the parent and status panel that setConnection and setBackground use.
 * Connections arrive through loadConnection (an async connect by id), through the status panel
 * callbacks or through setConnection directly. A close listener clears the holder if the held
 * connection is closed elsewhere.
 */
package t3.utils.export.bsonimport;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import app.utils.FutureUtils;
import app.utils.connman.MongoConnection;
import app.utils.connman.ConnectionCloseListener;
import app.utils.connman.ConnectionManager;
import app.utils.connman.MongoConnectionInfo;
import t3.dataman.actions.AppWindow;
import t3.utils.export.connection.ConnectionStatusPanel;
import t3.utils.gui.dialog.Dialogs;
import t3.utils.ui.SwtUtils;

class ConnectionHolder {
	private final String label;
	private Composite parent;
	private MongoConnection connection;
	private final List<Consumer<MongoConnection>> listeners = new ArrayList<>();
	private ConnectionStatusPanel statusPanel;
	/**
	 * Clears the holder when a closed connection has connection info equal to the held one's, so
	 * the comparison is by info, not identity; it is skipped once the parent is disposed.
	 */
	private final ConnectionCloseListener connectionRemovedListener = removedConnection -> {
		if ( parent.isDisposed() ) return;
		if ( connection != null && connection.getConnectionInfo().equals( removedConnection.getConnectionInfo() ) ) {
			setConnection( null );
		}
	};

	public ConnectionHolder( EndpointRole role ) {
		this.label = role.string + " connection:";
	}

	public ConnectionHolder( String label ) {
		this.label = label;
	}

	public void createContents( Composite parent ) {
		this.parent = parent;

		final Label connLabel = new Label( parent, SWT.NONE );
		connLabel.setText( this.label );
		
		statusPanel = new ConnectionStatusPanel( parent, new ConnectionStatusCallbacks( this ) );

		// Removes the close listener from the current connection, so a later close of that
		// connection no longer calls back into this disposed holder.
		parent.addDisposeListener( e -> {
			if ( connection != null ) {
				this.connection.removeCloseListener( connectionRemovedListener );
			}
		} );
	}

	public void loadConnection( final UUID connectionId, final Shell shell ) {
		// An id unknown to the ConnectionManager shows an error and clears the holder without
		// attempting a connect; a null future from connectAsync leaves the current connection
		// unchanged.
		if ( ConnectionManager.getInstance().findConnection( connectionId ) == null ) {
			Dialogs.showError( shell, "Failed to retrieve connection", "The stored connection no longer exists." );
			setConnection( null );
		} else {
			final ListenableFuture<MongoConnection> connectionFuture = AppWindow.getInstance().app.connectAsync( connectionId );
			if ( connectionFuture != null ) {
				FutureUtils.addCallback( connectionFuture, c -> setConnection( (MongoConnection) c ), e -> setConnection( null ) );
			}
		}
	}

	public MongoConnection getConnection() {
		return connection;
	}

	public void setBackground( final Color color ) {
		statusPanel.setBackground( color );
	}


	/**
	 * Order matters: the close listener moves from the old connection to the new one, the status
	 * panel update is handed to asyncExecIfAlive on parent, and then consumers run synchronously
	 * in registration order with the new value, null included.
	 */
	final void setConnection( final MongoConnection connection ) {
		if ( this.connection != null ) {
			this.connection.removeCloseListener( connectionRemovedListener );
		}
		this.connection = connection;

		if ( connection != null ) {
			MongoConnectionInfo ci = connection.getConnectionInfo();
			SwtUtils.asyncExecIfAlive( parent, () -> statusPanel.showConnected( ci ) );
		} else {
			SwtUtils.asyncExecIfAlive( parent, statusPanel::showDisconnected );
		}

		if ( connection != null ) {
			connection.addCloseListener( connectionRemovedListener );
		}
		for ( final Consumer<MongoConnection> listener : listeners ) {
			listener.accept( connection );
		}
	}
	
	public void addConnectionListener( Consumer<MongoConnection> listener ) {
		listeners.add( listener );
	}
}
