/*
 * Document-list results view for a shell tab. After each refresh of the base view it calls
 * configureForIndexes for its shell and marks the results area as focused. Before any export it
 * hides the window's operations panel.
 */
package t3.dataman.editor.listeners;

import org.eclipse.swt.widgets.Composite;

import t3.utils.bookmark.SearchHost;
import app.utils.docsview.DocumentListView;
import app.utils.export.ExportEvent;
import t3.utils.gui.TabKind;
import t3.utils.settings.DocsSettings;

class ScriptDocsListView extends DocumentListView {

    final ShellEditorTab owner;

    ScriptDocsListView(ShellEditorTab owner, Composite composite, SearchHost host, DocsSettings settings) {
        super(composite, host, settings);
        this.owner = owner;
    }

    @Override
    public void refreshView() {
        // The base refresh runs first; the window and focus updates follow it.
        super.refreshView();
        owner.appWindow.configureForIndexes(getShell());
        owner.focusArea = TabKind.RESULTS_TAB;
    }

    @Override
    public void configureExport(final ExportEvent event) {
        owner.appWindow.hideOperationsPanel();
    }
}
