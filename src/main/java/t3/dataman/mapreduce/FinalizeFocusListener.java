/*
 * When the finalize editor text gains focus, records on the owning screen that keyboard focus now
 * lies in the stages area.
 */
package t3.dataman.mapreduce;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

import t3.utils.gui.TabKind;

class FinalizeFocusListener extends FocusAdapter {

    final FinalizePanel panel;

    FinalizeFocusListener(FinalizePanel panel) {
        this.panel = panel;
    }

    @Override
    public void focusGained(FocusEvent focusEvent) {
        panel.screen.focusArea = TabKind.STAGES;
    }
}
