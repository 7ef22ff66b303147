/*
 * Keyboard handler for the chosen-fields list: Delete removes the selected fields from the page,
 * and the primary modifier plus A selects every entry.
 */
package csvexport.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class ChosenFieldsKeyListener extends KeyAdapter {
    final FieldSelectionPage page;

    ChosenFieldsKeyListener(FieldSelectionPage page) {
        super();
        this.page = page;
    }

    @Override
    public void keyPressed(KeyEvent ke) {
        if(ke.keyCode == SWT.DEL) {
            page.removeFields(page.selectedViewer.getSelection());
            // Clearing doit stops the widget from also handling the key itself.
            ke.doit = false;
        } else if(ke.keyCode == 'a' && (ke.stateMask & SWT.MOD1) > 0) {
                // Control-A or Command-A for Select All
                page.selectedViewer.getList().selectAll();
                ke.doit = false;
        }
    }
}
