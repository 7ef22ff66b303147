/*
 * When Return or keypad Enter is pressed, it re-reads the page size from the control and reloads
 * the page at the current start offset with that size.
 */
package app.sync.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class EnterKeyListener extends KeyAdapter {

    final SyncViewContainer owner;

    EnterKeyListener(SyncViewContainer owner) {
        this.owner = owner;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR) {
            owner.pageSize = owner.readPageSize();
            owner.loadPage(owner.pageStart, owner.pageSize);
        }
    }
}
