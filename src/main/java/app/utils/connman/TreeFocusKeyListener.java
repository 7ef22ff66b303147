/*
 * Filter box key listener: key code 102 with MOD1 cancels the key and moves focus to the tree, the
 * reverse of FilterKeyListener.
 */
package app.utils.connman;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class TreeFocusKeyListener extends KeyAdapter {
    final ConnectionTreePanel owner;

    TreeFocusKeyListener(final ConnectionTreePanel owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void keyPressed(final KeyEvent e) {
        if (e.keyCode == 102 && (e.stateMask & SWT.MOD1) > 0) {
            e.doit = false;
            this.owner.tree.setFocus();
        }
    }
}
