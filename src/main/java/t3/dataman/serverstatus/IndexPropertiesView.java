/*
 * Shows the properties of one named index of the current collection as an expanded document tree.
 * The tab colour comes from the connection's colour settings for that index.
 */
package t3.dataman.serverstatus;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;

import t3.dataman.actions.AppWindow;
import app.utils.QueryState;
import app.utils.connman.MongoConnection;
import t3.utils.gui.dialog.Dialogs;
import t3.utils.ui.ConnectedTab;

public class IndexPropertiesView extends DocumentViewBase implements ConnectedTab {
    protected String indexName;

    public IndexPropertiesView(Composite parent, AppWindow window, MongoConnection dbCon, String indexName) {
        super(parent, window, dbCon);
        this.indexName = indexName;
        titleLabel.setText("Index Properties: " + indexName);
    }

    @Override public void refresh() {
        if (busy) Dialogs.openInformation(getShell(), "Busy", "Previous operation still running!");
        else {
            // Loading goes through docActions, with this view passed along as the target of the
            // call.
            docActions.loadIndexInfo(connection, database, collection, indexName, this);
            startStatus("Reading index properties", true, false);
            refreshNeeded = false;
        }
    }

    @Override
    public void onResult(QueryState state, boolean addToHistory) {
        if (isDisposed()) return;
        super.onResult(state, addToHistory);
        view.getTreeView().getTreeViewer().expandAll();
    }

    @Override
    public Color getColor() {
        // System collections are looked up under the $System folder and all others under
        // $Collections, so the colour lookup uses the folder the collection belongs to.
        String folder = MongoConnection.isSystemCollection(getDatabase(), collection) ? "$System" : "$Collections";
        return getConnection().getConnectionColors().getIndexColor(getDatabase(), folder, collection, indexName);
    }
}
