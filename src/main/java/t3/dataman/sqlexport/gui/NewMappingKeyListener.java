/*
 * Opens the new-mapping dialog when T is pressed on the mapping tree with exactly the MOD1
 * modifier and no other modifier.
 */
package t3.dataman.sqlexport.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class NewMappingKeyListener extends KeyAdapter {

    final SqlExportEditor editor;

    NewMappingKeyListener(SqlExportEditor delegate) {
        editor = delegate;
    }
    
    @Override
    public void keyPressed(KeyEvent event) {
        // SWT reports letter keys as lowercase characters in keyCode, so 't' matches the T key.
        // The exact stateMask test rejects, for example, MOD1+Shift+T.
        if (event.keyCode == 't' 
                && event.stateMask == SWT.MOD1) {

            editor.openNewMappingDialog();
        }
    }
}
