/*
 * Runs the input panel's output sample when the main Enter key or the keypad Enter key is pressed
 * in a field it listens to; all other keys are ignored.
 */
package t3.dataman.mapreduce;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class EnterKeyListener extends KeyAdapter {

    final InputDataPanel panel;

    EnterKeyListener(InputDataPanel panel) {
        this.panel = panel;
    }

    @Override
    public void keyPressed(KeyEvent event) {
        // Both codes are checked because keypad Enter reports its own key code, separate from the
        // main Enter key.
        if (event.keyCode == SWT.CR || event.keyCode == SWT.KEYPAD_CR) {
            panel.sampleOutput();
        }
    }
}
