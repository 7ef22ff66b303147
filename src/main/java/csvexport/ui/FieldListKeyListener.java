/*
 * Keyboard handler for the available-fields list: Enter or keypad Enter adds the selected fields
 * to the chosen list, and the primary modifier plus A selects all entries.
 */
package csvexport.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class FieldListKeyListener extends KeyAdapter {
    final FieldSelectionPage page;

    FieldListKeyListener(FieldSelectionPage page) {
        super();
        this.page = page;
    }

    @Override
    public void keyPressed(KeyEvent ke) {
        if(ke.keyCode == SWT.CR || ke.keyCode == SWT.KEYPAD_CR) {
            // Unlike the Select All branch, this branch leaves doit set, so the key's default
            // handling is not suppressed.
            page.addFields(page.availableViewer.getSelection());
        } else if(ke.keyCode == 'a' && (ke.stateMask & SWT.MOD1) > 0) {
                // Control-A or Command-A for Select All
                page.availableViewer.getList().selectAll();
                ke.doit = false;
        }
    }
}
