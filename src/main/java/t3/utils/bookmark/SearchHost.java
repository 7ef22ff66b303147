/*
 * Declares what a host supplies to this code: document display and refresh, connection managers, a
 * shell hook, a document controller, an operation tracker, JSON parsing into documents, options
 * and an editor factory.
 */
package t3.utils.bookmark;

import org.eclipse.swt.widgets.Shell;

import app.utils.ValueAdapter;
import app.utils.connman.ConnectionManager;
import app.utils.connman.SqlConnectionManager;
import app.utils.docsview.DocsViewController;
import app.utils.docsview.OperationHandle;
import app.utils.document.RootDocument;
import t3.utils.docsview.editing.EditorFactory;
import t3.utils.operations.OperationTracker;
import t3.utils.shelljson.JsonParseException;

public interface SearchHost
{
	void showDocument( OperationHandle t );

	void refreshAll( );

	ConnectionManager getConnection( );

	SqlConnectionManager getConnections( );

	void attachShell( Shell shell );

	DocsViewController getDocuments( );

	OperationTracker getCache( );

	/**
	 * Parses JSON text into a document; text that is not valid JSON fails with a parse exception.
	 */
	RootDocument parseDocument( String text ) throws JsonParseException;

	ValueAdapter getOptions( );

	EditorFactory getDocsViewModel( );
}
