/*
 * When any of the input panel's text fields gains focus, records on the owning screen that focus
 * now lies in the stages area.
 */
package t3.dataman.mapreduce;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

import t3.utils.gui.TabKind;

class InputFocusListener extends FocusAdapter {

    final InputDataPanel panel;

    InputFocusListener(InputDataPanel panel) {
        this.panel = panel;
    }

    @Override
    public void focusGained(FocusEvent focusEvent) {
        panel.screen.focusArea = TabKind.STAGES;
    }
}
