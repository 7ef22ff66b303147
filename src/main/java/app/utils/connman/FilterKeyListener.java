/*
 * Tree key listener: key code 102 with the MOD1 modifier moves focus to the filter box when it
 * exists, and the key press is cancelled either way.
 */
package app.utils.connman;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

import t3.utils.ui.SwtUtils;

class FilterKeyListener extends KeyAdapter {
    final ConnectionTreePanel owner;

    FilterKeyListener(final ConnectionTreePanel owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void keyPressed(final KeyEvent e) {
        if (e.keyCode == 102 && (e.stateMask & SWT.MOD1) > 0) {
            e.doit = false;
            if (!SwtUtils.isNullOrDisposed(this.owner.filterBox)) {
                this.owner.filterBox.setFocus();
            }
        }
    }
}
