/*
 * Key listener that, on Return or keypad Enter, passes the slow-threshold combo's current text to
 * applySlowThresholdText; every other key is ignored.
 */
package t3.dataman.currentops;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class EnterKeyListener extends KeyAdapter {
    final CurrentOpsView panel;

    EnterKeyListener(CurrentOpsView panel) {
        this.panel = panel;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        if ((e.keyCode == SWT.CR) || (e.keyCode == SWT.KEYPAD_CR)) {
            panel.applySlowThresholdText(panel.slowThresholdCombo.getText());
        }
    }
}
