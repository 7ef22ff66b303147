/*
 * Documents panel bound to a MongoConnection, used as a shell tab's results view. After each base
 * refresh it calls configureForIndexes for its shell and records RESULTS_TAB as the focus area.
 * Every export event first hides the window's operations panel.
 */
package t3.dataman.editor.listeners;

import org.eclipse.swt.widgets.Composite;

import t3.utils.bookmark.SearchHost;
import app.utils.connman.MongoConnection;
import app.utils.docsview.DocumentsPanel;
import app.utils.export.ExportEvent;
import t3.utils.gui.TabKind;
import t3.utils.settings.DocsSettings;

class ScriptDocsView extends DocumentsPanel {

    final ShellEditorTab owner;

    ScriptDocsView(ShellEditorTab owner, Composite composite, SearchHost host, MongoConnection connection, DocsSettings settings) {
        super(composite, host, connection, settings);
        this.owner = owner;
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
    }
}
