/*
 * When the results area gains focus, records RESULTS_TAB as the tab's focus area and calls
 * configureForIndexes on the application window for this tab's shell.
 */
package t3.dataman.editor.listeners;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

import t3.utils.gui.TabKind;

class FocusResultsListener extends FocusAdapter {

    final ShellEditorTab owner;

    FocusResultsListener(ShellEditorTab owner) {
        this.owner = owner;
    }

    @Override
    public void focusGained(FocusEvent event) {
        owner.focusArea = TabKind.RESULTS_TAB;
        owner.appWindow.configureForIndexes(owner.getShell());
    }
}
