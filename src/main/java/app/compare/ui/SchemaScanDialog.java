package app.compare.ui;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

import app.utils.connman.MongoConnection;
import app.utils.document.RootDocument;
import t3.utils.gui.dialog.DocumentDialog;
import t3.utils.scan.mongo.ComparisonLoaderImpl;
import t3.utils.scan.ComparisonLoader;
import t3.utils.scan.SchemaScanListener;

/**
 * Dialog that starts a schema scan on open and shows the resulting document once the scan reports
 * back.
 */
public class SchemaScanDialog extends DocumentDialog implements SchemaScanListener {

    private ComparisonLoader connector = new ComparisonLoaderImpl();

    public SchemaScanDialog(Shell parent, MongoConnection connection, String dbName, String collName) {
        super(parent,  null);
        // The scan reports through schemaScanDone, possibly from another thread, so the dialog
        // registers itself as listener.
        connector.scanSchema(connection, dbName, collName, 3, this);
    }

    @Override
    public void schemaScanDone(RootDocument doc, boolean error) {
        // The callback may arrive off the UI thread, so the widget update is posted to the display
        // thread; on error nothing is shown. Before the shell exists showDocument keeps the
        // document for the dialog area, and after it is disposed it writes to no widget.
        Display.getDefault().asyncExec( () -> {
            if (!error) {
                showDocument(doc);
            }
        });
    }
}
