/*
 * On Return or keypad Enter, rereads the page size from the view and reloads the page at the
 * view's current skip offset with that size.
 */
package app.utils.docsview;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class EnterKeyListener extends KeyAdapter {
    
    final DocumentsViewBase view;

    EnterKeyListener(DocumentsViewBase view) {
        this.view = view;
    }
    
    @Override
    public void keyPressed(KeyEvent e) {
        if(e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR) {
            // The size is stored first so later navigations reuse it.
            view.pageSize = view.readPageSize();
            view.navigateTo(view.skip, view.pageSize);
        }
    }    
    
}
