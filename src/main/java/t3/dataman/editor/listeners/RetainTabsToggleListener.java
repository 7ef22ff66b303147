/*
 * Selection handler that asks the owning tab to toggle its retain-tabs setting, with no focus
 * change and no use of the event.
 */
package t3.dataman.editor.listeners;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RetainTabsToggleListener extends SelectionAdapter {
    final ShellEditorTab editor;
    RetainTabsToggleListener(ShellEditorTab outerInstance) {
        this.editor = outerInstance;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        editor.toggleRetainTabs();
    }
}
