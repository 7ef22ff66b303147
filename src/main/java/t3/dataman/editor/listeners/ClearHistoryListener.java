/*
 * Handles the clear-history control: it marks the tab's top-level area as focused, asks the user
 * to confirm, and empties the shared script history only if the user agrees.
 */
package t3.dataman.editor.listeners;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.gui.TabKind;
import t3.utils.gui.dialog.Dialogs;

class ClearHistoryListener extends SelectionAdapter {

    final ShellEditorTab owner;

    ClearHistoryListener(ShellEditorTab owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(final SelectionEvent event) {
        owner.focusArea = TabKind.TOP_LEVEL_TAB;
        final boolean confirm = Dialogs.openConfirm(owner.getShell(),
                "Are you sure?",
                "Do you really want to clear all of your query history?");
        // ScriptHistory.clear also saves the emptied list, so the wipe reaches the settings file
        // and not just memory.
        if (confirm) {
            ScriptHistory.clear();
        }
    }
}
