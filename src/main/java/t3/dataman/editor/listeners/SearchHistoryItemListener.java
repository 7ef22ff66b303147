/*
 * Selection handler that marks the top-level tab as focused and then opens the tab's search view
 * by calling showSearchQuery with an empty query string.
 */
package t3.dataman.editor.listeners;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.gui.TabKind;

class SearchHistoryItemListener extends SelectionAdapter {
    final ShellEditorTab editor;
    SearchHistoryItemListener(ShellEditorTab outerInstance) {
        this.editor = outerInstance;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        editor.focusArea = TabKind.TOP_LEVEL_TAB;
        editor.showSearchQuery("");
    }
}
