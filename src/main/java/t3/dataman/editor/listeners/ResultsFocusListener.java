/*
 * Records RESULTS_TAB as the tab's focus area when a results control gains focus, and does nothing
 * else.
 */
package t3.dataman.editor.listeners;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

import t3.utils.gui.TabKind;

class ResultsFocusListener extends FocusAdapter {

    final ShellEditorTab owner;

    ResultsFocusListener(ShellEditorTab owner) {
        this.owner = owner;
    }

    @Override
    public void focusGained(final FocusEvent event) {
        owner.focusArea = TabKind.RESULTS_TAB;
    }
}
