package t3.dataman.functions;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

/*package*/class ReloadKeyListener extends KeyAdapter {

    final FunctionEditor tab;

    /*package*/ReloadKeyListener(FunctionEditor tab) {
        this.tab = tab;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        super.keyPressed(e);
        // The shortcut fires only when MOD1 and Shift are both held together with R.
        boolean selected = (e.stateMask & SWT.MOD1) != 0;
        if (selected) {
            selected = (e.stateMask & SWT.SHIFT) != 0;
            if (selected) {
                selected = e.keyCode == 'r' || e.keyCode == 'R';
            }
        }

        // Like the reload button, isReady asks about unsaved changes first; cancelling it keeps
        // the current text.
        if (selected && tab.isReady()) {
            tab.reload();
        }
    }

}
