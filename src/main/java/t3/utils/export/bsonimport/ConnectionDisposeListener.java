/*
 * Dispose listener that closes the owning page's connectionHandle through the shared
 * ConnectionManager connector when its widget is disposed; with no handle set it does nothing.
 */
package t3.utils.export.bsonimport;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

import app.utils.connman.ConnectionManager;

class ConnectionDisposeListener implements DisposeListener {
	final ImportCollectionPage owner;

	ConnectionDisposeListener( ImportCollectionPage owner ) {
		this.owner = owner;
	}

	@Override
	public void widgetDisposed( DisposeEvent e ) {
		if ( owner.connectionHandle != null ) {
			ConnectionManager.getInstance()
					.getConnector()
					.close( owner.connectionHandle );
		}
	}
}
