/*
 * Toolbar handler that marks the top-level tab as the focus area and then asks the tab to maximize
 * its results pane.
 */
package t3.dataman.editor.listeners;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.gui.TabKind;

class ToolbarMaximizeResultsListener extends SelectionAdapter {
    final ShellEditorTab editor;
    ToolbarMaximizeResultsListener(ShellEditorTab outerInstance) {
        this.editor = outerInstance;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        editor.focusArea = TabKind.TOP_LEVEL_TAB;
        editor.maximizeResultsPane();
    }
}
