/*
 * Live cursor view of aggregation results that keeps the owning composite in step. Each refresh
 * adjusts the window for server stats and marks the results tab active, and each export hides the
 * operations panel.
 */
package t3.dataman.aggregation;

import com.mongodb.Cursor;

import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.widgets.Composite;

import app.utils.export.ExportEvent;
import t3.utils.docsview.mongo.LiveCursorView;
import t3.utils.bookmark.SearchHost;
import t3.utils.gui.TabKind;
import t3.utils.settings.DocsSettings;

class ResultsExecutionTask extends LiveCursorView {
    final AggregationComposite owner;

    ResultsExecutionTask(
        AggregationComposite owner,
        Composite zc,
        Cursor cur,
        SearchHost searchHost,
        DocsSettings defSettings
    ) {
        super(zc, cur, searchHost, defSettings);
        this.owner = owner;
    }

    @Override
    public void refreshView() {
        super.refreshView();
        owner.appWindow.configureForServerStats(getShell());
        owner.activeTab = TabKind.RESULTS_TAB;
    }

    @Override
    public void configureExport(ExportEvent exportMode) {
        owner.appWindow.hideOperationsPanel();
        // Unless only selected documents are exported, the results tab now shown is disposed, with
        // a guard against a missing or already disposed tab.
        if (exportMode != ExportEvent.SELECTED_DOCUMENTS) {
            CTabItem selection = owner.resultsFolder.getSelection();
            if (selection != null && !selection.isDisposed()) {
                selection.dispose();
            }
        }
    }
}
