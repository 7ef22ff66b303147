/*
 * Reacts when the selected result tab changes. It marks the results area as focused, then enables
 * the application window's flags only when the selected tab's control is a DocumentsViewBase, also
 * calling configureForIndexes in that case. No selection, a disposed item or any other control
 * disables the flags.
 */
package t3.dataman.editor.listeners;

import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import app.utils.docsview.DocumentsViewBase;
import t3.utils.gui.TabKind;

class TabSelectionListener extends SelectionAdapter {

    final CTabFolder tabFolder;
    final ShellEditorTab owner;

    TabSelectionListener(ShellEditorTab owner, CTabFolder tabFolder) {
        this.owner = owner;
        this.tabFolder = tabFolder;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        owner.focusArea = TabKind.RESULTS_TAB;
        CTabItem item = tabFolder.getSelection();
        // A null or disposed item can occur as tabs close; the flags are switched off rather than
        // the item being touched.
        if (item == null || item.isDisposed()) {
            owner.appWindow.setFlagsEnabled(false, owner.getShell());
            return;
        }

        // The control displayed by the tab decides the outcome, not the tab item itself.
        Object data = item.getControl();
        if (data instanceof DocumentsViewBase) {
            owner.appWindow.setFlagsEnabled(true, owner.getShell());
            owner.appWindow.configureForIndexes(owner.getShell());
        } else {
            owner.appWindow.setFlagsEnabled(false, owner.getShell());
        }
    }
}
