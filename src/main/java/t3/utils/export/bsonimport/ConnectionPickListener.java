/*
 * Button handler that resets the page's collection text and opens the connection chooser; only a
 * chosen connection is passed to the page and followed by updateState, so cancelling leaves just
 * the reset text.
 */
package t3.utils.export.bsonimport;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import app.utils.connman.MongoConnection;
import t3.dataman.actions.AppWindow;

class ConnectionPickListener extends SelectionAdapter {
	final ImportCollectionPage owner;

	ConnectionPickListener( ImportCollectionPage owner ) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected( SelectionEvent e ) {
		owner.setCollectionText( "<No collection selected>" );
		final MongoConnection con = AppWindow.getInstance().app.chooseConnection();
		if ( con != null ) {
			owner.setConnection( con );
			owner.updateState();
		}
	}
}
