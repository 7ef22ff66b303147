package t3.dataman.editor.listeners;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.dataman.actions.AppWindow;
import t3.utils.gui.TabKind;

/**
 * Saves this tab's script to a new file through the application window.
 */
class SaveScriptAsItemListener extends SelectionAdapter {

    /**
     * The tab whose script is saved; its focus marker is also changed on every selection.
     */
    final ShellEditorTab owner;

    SaveScriptAsItemListener(ShellEditorTab owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(final SelectionEvent event) {
        // Focus marker is set before the save starts.
        owner.focusArea = TabKind.TOP_LEVEL_TAB;
        // The tab itself goes to the window, which takes the script from it; nothing from the
        // selection event is used.
        AppWindow.getInstance().saveShellScriptToNewFile(owner);
    }
}
