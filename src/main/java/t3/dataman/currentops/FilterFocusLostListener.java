/*
 * When its control loses focus, calls the view's onActivate first and then applies the
 * slow-threshold combo's current text.
 */
package t3.dataman.currentops;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

class FilterFocusLostListener extends FocusAdapter {
    final CurrentOpsView panel;

    FilterFocusLostListener(CurrentOpsView panel) {
        this.panel = panel;
    }

    @Override
    public void focusLost(FocusEvent e) {
        panel.onActivate();
        panel.applySlowThresholdText(panel.slowThresholdCombo.getText());
    }
}
