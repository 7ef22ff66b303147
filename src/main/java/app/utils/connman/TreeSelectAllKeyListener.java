/*
 * Tree key listener: MOD1 with key code 65 or 97 logs a debug line, selects every tree item and
 * cancels the key; on a single-select tree SWT's selectAll does nothing.
 */
package app.utils.connman;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.pmw.tinylog.Logger;

class TreeSelectAllKeyListener extends KeyAdapter {
    final ConnectionTreePanel owner;

    TreeSelectAllKeyListener(final ConnectionTreePanel owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void keyPressed(final KeyEvent e) {
        if ((e.stateMask & SWT.MOD1) > 0 && (e.keyCode == 65 || e.keyCode == 97)) {
            Logger.debug("Select all");
            this.owner.tree.selectAll();
            e.doit = false;
        }
    }
}
