/*
 * Handles the save-script menu item. It sets the tab's focus area to TOP_LEVEL_TAB and then hands
 * the tab to the application window singleton's saveShellScript.
 */
package t3.dataman.editor.listeners;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.dataman.actions.AppWindow;
import t3.utils.gui.TabKind;

/**
 * Saves this tab's script through the application window.
 */
class SaveScriptItemListener extends SelectionAdapter {

    final ShellEditorTab owner;

    SaveScriptItemListener(ShellEditorTab owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(final SelectionEvent event) {
        owner.focusArea = TabKind.TOP_LEVEL_TAB;
        AppWindow.getInstance().saveShellScript(owner);
    }
}
