/*
 * Handles the open-script menu item: it marks the top-level area as focused, then asks the
 * application window singleton to open a script for this tab.
 */
package t3.dataman.editor.listeners;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.dataman.actions.AppWindow;
import t3.utils.gui.TabKind;

class OpenScriptItemListener extends SelectionAdapter {

    final ShellEditorTab owner;

    OpenScriptItemListener(ShellEditorTab owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(final SelectionEvent event) {
        owner.focusArea = TabKind.TOP_LEVEL_TAB;
        AppWindow.getInstance().openScriptFromTab(owner);
    }
}
