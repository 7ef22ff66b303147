/*
 * Document results panel for a SQL query view that adds two hooks to the inherited panel.
 * Activation also has the view's application window configure itself for a collection on this
 * panel's shell, and export setup hides the window's operations panel.
 */
package t3.dataman.editor.menu;

import org.eclipse.swt.widgets.Composite;

import app.utils.connman.MongoConnection;
import app.utils.docsview.DocumentsPanel;
import app.utils.export.ExportEvent;
import t3.utils.bookmark.SearchHost;
import t3.utils.settings.DocsSettings;

class SqlResultsPanel extends DocumentsPanel {
    private final SqlQueryView panel;

    SqlResultsPanel( SqlQueryView queryView, Composite parent, SearchHost host,
                  MongoConnection connection, DocsSettings settings )
    {
        super( parent, host, connection, settings );
        this.panel = queryView;
    }

    @Override
    public void onActivate()
    {
        // The inherited activation runs first, and the window is configured only after it.
        super.onActivate();
        panel.appWindow.configureForCollection( getShell() );
    }

    @Override
    public void configureExport( ExportEvent evt )
    {
        panel.appWindow.hideOperationsPanel();
    }
}
