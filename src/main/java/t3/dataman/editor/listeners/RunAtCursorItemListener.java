/*
 * Handles the run-at-cursor menu item. It sets the tab's focus area to TOP_LEVEL_TAB before
 * calling executeStatementAtCursor on the owning tab.
 */
package t3.dataman.editor.listeners;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.gui.TabKind;

/**
 * Runs the statement at the caret.
 */
class RunAtCursorItemListener extends SelectionAdapter {

    final ShellEditorTab owner;

    RunAtCursorItemListener(ShellEditorTab owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(final SelectionEvent event) {
        owner.focusArea = TabKind.TOP_LEVEL_TAB;
        owner.executeStatementAtCursor();
    }
}
