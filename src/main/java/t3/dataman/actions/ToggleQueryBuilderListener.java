/*
 * Toggles the query builder on the session's collection editor, or on the session's shell editor
 * tab when no collection editor exists.
 */
package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.dataman.editor.listeners.ShellEditorTab;

class ToggleQueryBuilderListener extends SelectionAdapter {

    final MainMenuBar owner;

    ToggleQueryBuilderListener(MainMenuBar owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        QueryResultsPanel queryResultsTab = owner.appWindow.getCollectionEditor(owner.session);
        ShellEditorTab queryEditorTab = owner.appWindow.getShellEditorTab(owner.session);
        // Both lookups run before this check; when both return null, the selection does nothing.
        if (queryResultsTab != null) {
            queryResultsTab.toggleQueryBuilder();
        } else if (queryEditorTab != null) {
            queryEditorTab.toggleQueryBuilder();
        }
    }
}
