/*
 * Records TOP_LEVEL_TAB as the tab's focus area whenever the control it is attached to gains
 * focus.
 */
package t3.dataman.editor.listeners;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

import t3.utils.gui.TabKind;

class TopLevelFocusListener extends FocusAdapter {

    final ShellEditorTab owner;

    TopLevelFocusListener(ShellEditorTab owner) {
        this.owner = owner;
    }

    @Override
    public void focusGained(FocusEvent event) {
        owner.focusArea = TabKind.TOP_LEVEL_TAB;
    }
}
