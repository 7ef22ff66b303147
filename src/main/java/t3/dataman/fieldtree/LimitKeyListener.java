/*
 * Pressing Enter or keypad Enter in the array-limit field commits its text and refreshes the
 * panel, so the preview reruns with the typed limit. Other keys do nothing here.
 */
package t3.dataman.fieldtree;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

import t3.utils.text.TextUtils;

class LimitKeyListener extends KeyAdapter {
    final DatasetConfigPanel owner;

    LimitKeyListener(DatasetConfigPanel panel) {
        super();
        this.owner = panel;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR) {
            TextUtils.commit(owner.limitText, 0);
            owner.refresh();
        }
    }
}
