/*
 * Switches preference tabs from the keyboard: MOD1 (Ctrl, or Command on macOS) with Tab moves to
 * the next page, adding MOD2 (Shift) moves back, and any press that includes MOD3 (Alt) is
 * ignored.
 */
package t3.utils.gui.prefs;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class TabKeyListener extends KeyAdapter {
    final PreferencesDialog dialog;

    TabKeyListener(PreferencesDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        // handle ctrl+tab and ctrl+shift+tab
        if ((e.stateMask & SWT.MOD1) != 0 && e.keyCode == '\t') {
            if ((e.stateMask & SWT.MOD3) == 0) { // don't want to catch ctrl+alt+tab !
                if ((e.stateMask & SWT.MOD2) == 0) {
                    dialog.tabFolder.traverse(SWT.TRAVERSE_PAGE_NEXT);
                } else {
                    dialog.tabFolder.traverse(SWT.TRAVERSE_PAGE_PREVIOUS);
                }
            }
        }
    }
}
