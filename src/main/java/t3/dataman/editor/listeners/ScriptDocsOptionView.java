/*
 * Document-values results view for a shell tab, built with a ValueAdapter for its base view. After
 * each base refresh it calls configureForIndexes for its shell and sets the tab's focus area to
 * RESULTS_TAB. Any export event first hides the window's operations panel.
 */
package t3.dataman.editor.listeners;

import org.eclipse.swt.widgets.Composite;

import app.utils.ValueAdapter;
import t3.utils.bookmark.SearchHost;
import app.utils.docsview.DocumentValuesView;
import app.utils.export.ExportEvent;
import t3.utils.gui.TabKind;
import t3.utils.settings.DocsSettings;

class ScriptDocsOptionView extends DocumentValuesView {

    final ShellEditorTab owner;

    ScriptDocsOptionView(ShellEditorTab owner, Composite composite, SearchHost host, DocsSettings settings, ValueAdapter converter) {
        super(composite, host, settings, converter);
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
