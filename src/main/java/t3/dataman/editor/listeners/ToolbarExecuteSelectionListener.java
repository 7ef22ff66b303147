/*
 * Toolbar execute handler that marks the top-level tab as the focus area and then runs
 * executeSelectionOrScript, the same call the Execute Selection menu entry makes.
 */
package t3.dataman.editor.listeners;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.gui.TabKind;

class ToolbarExecuteSelectionListener extends SelectionAdapter {
    final ShellEditorTab editor;
    ToolbarExecuteSelectionListener(ShellEditorTab outerInstance) {
        this.editor = outerInstance;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        editor.focusArea = TabKind.TOP_LEVEL_TAB;
        editor.executeSelectionOrScript();
    }
}
