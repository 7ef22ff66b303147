/*
 * Starts the editor's asynchronous save when MOD1+S is pressed in a widget it is attached to;
 * FunctionEditor registers it on both the code text widget and the name field.
 */
package t3.dataman.functions;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class SaveKeyListener extends KeyAdapter {

    final FunctionEditor tab;

    SaveKeyListener(FunctionEditor tab) {
        this.tab = tab;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        super.keyPressed(e);
        boolean selected = (e.stateMask & SWT.MOD1) != 0;

        if (selected) {
            // Either letter case is accepted as the S key.
            selected = e.keyCode == 's' || e.keyCode == 'S';
        }

        if (selected) {
            tab.save();
        }
    }

}
