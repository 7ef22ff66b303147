/*
 * Server status panel built on DocumentViewBase. Refresh asks the connection's task runner for the
 * server status and shows the result as a fully expanded tree.
 */
package t3.dataman.serverstatus;

import java.util.function.Consumer;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

import t3.dataman.actions.AppWindow;
import app.utils.QueryState;
import app.utils.connman.MongoConnection;
import t3.utils.gui.dialog.Dialogs;

public class ServerStatusView extends DocumentViewBase
{


public ServerStatusView( Composite parent, AppWindow appWin, MongoConnection connection )
{
	super( parent, appWin, connection );
	
	titleLabel.setText( "Server Status" );
}


@Override
public void refresh()
{
	// Only one fetch runs at a time; resetBusyState in either callback clears busy.
	if ( busy )
	{
		Dialogs.openInformation( getShell(), "Busy", "Previous operation still running!" );
		return;
	}
	
	Display display = getDisplay();
	
	// Both callbacks move their work to the UI thread with asyncExec and skip it if the display is
	// gone. On error, the exception is shown with a refresh option before busy is cleared.
	connection.getTaskRunner()
   	  .fetchServerStatus( connection,
   		  ( Consumer<QueryState> ) r -> { if ( display.isDisposed() ) return;
   		         display.asyncExec( () -> { resetBusyState();
   		                                    onResult( r, false ); } ); },
   		  ( Consumer<Throwable> ) e -> { if ( display.isDisposed() ) return;
   		         display.asyncExec( () -> { showExceptionWithRefresh( "Server Status", e );
   		                                    resetBusyState(); } );
   		  } );
	
	// The status is started after the fetch is submitted, and refreshNeeded is cleared at once
	// rather than when the result arrives.
	startStatus( "Reading server status", true, false );
	refreshNeeded = false;
}


@Override
public void onResult( QueryState state, boolean editable )
{
	// A result can arrive after the panel was closed; the widgets would be gone by then.
	if ( isDisposed() ) return;
	
	super.onResult( state, editable );
	
	view.getTreeView()
   	  .getTreeViewer()
   	  .expandAll();
}


}
