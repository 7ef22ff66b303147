/*
 * Live-cursor results view shown in its own CTabItem of a shell tab. It refreshes like the other
 * script result views: it calls configureForIndexes and marks the results area as focused. An
 * export hides the operations panel and, unless it covers only the selected documents, closes the
 * view's tab.
 */
package t3.dataman.editor.listeners;

import com.mongodb.Cursor;

import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.widgets.Composite;

import t3.utils.bookmark.SearchHost;
import t3.utils.docsview.mongo.LiveCursorView;
import app.utils.export.ExportEvent;
import t3.utils.gui.TabKind;
import t3.utils.settings.DocsSettings;

class ScriptDocsTabView extends LiveCursorView {

    /**
     * The tab hosting this view; it may be null, in which case exports never close anything.
     */
    final CTabItem _tab;
    final ShellEditorTab owner;

    ScriptDocsTabView(ShellEditorTab owner, Composite composite, Cursor cursor_or_bundle, SearchHost host, DocsSettings settings, CTabItem tab) {
        super(composite, cursor_or_bundle, host, settings);
        this.owner = owner;
        this._tab = tab;
    }

    @Override
    public void refreshView() {
        super.refreshView();
        owner.appWindow.configureForIndexes(getShell());
        owner.focusArea = TabKind.RESULTS_TAB;
    }

    @Override
    public void configureExport(final ExportEvent event) {
        owner.appWindow.hideOperationsPanel();
        // Exporting only SELECTED_DOCUMENTS keeps the tab open; any other export event disposes
        // it. A null or already disposed tab is skipped.
        if (event != ExportEvent.SELECTED_DOCUMENTS && _tab != null && !_tab.isDisposed()) {
            _tab.dispose();
        }
    }
}
