/*
 * Document view used for map-reduce result tabs. It shows no toolbar, keeps the viewing and
 * copying context-menu entries it is given and turns off the editing ones. When it gains focus, it
 * records the results tab as the screen's focus area.
 */
package t3.dataman.mapreduce;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;

import t3.utils.bookmark.SearchHost;
import app.utils.connman.MongoConnection;
import app.utils.docsview.DocsViewFeatures;
import app.utils.docsview.DocumentsPanel;
import t3.utils.gui.TabKind;
import t3.utils.settings.DocsSettings;

class ResultsTabView extends DocumentsPanel {

    final MapReduceTab screen;

    ResultsTabView(MapReduceTab screen, Composite parent, SearchHost shell, MongoConnection connection, DocsSettings settings) {
        super(parent, shell, connection, settings);
        this.screen = screen;
    }

    @Override
    protected void createToolBar() {
    }

    @Override
    protected void buildContextMenu(Menu menu, DocsViewFeatures features) {
        // A fresh feature set is built instead of changing the one passed in. Copy, expand,
        // collapse and refresh follow the caller, while update/remove, paste and add-document are
        // always off.
        DocsViewFeatures features2 = new DocsViewFeatures(true);
        features2.setCopyValue(features.isCopyValue());
        features2.setCopyMultiple(features.isCopyMultiple());
        features2.setExpand(features.isExpand());
        features2.setExpandRecursive(features.isExpandRecursive());
        features2.setCollapse(features.isCollapse());
        features2.setRefresh(features.isRefresh());
        features2.setUpdateRemoveDialog(false);
        features2.setPasteDocument(false);
        features2.setAddDoc(false);
        super.buildContextMenu(menu, features2);
    }

    @Override
    public void onFocusGained() {
        // The superclass handling runs first, and only then is the screen's focus area set to the
        // results tab.
        super.onFocusGained();
        screen.focusArea = TabKind.RESULTS_TAB;
    }
}
