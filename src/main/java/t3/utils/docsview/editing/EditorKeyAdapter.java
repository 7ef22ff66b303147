/*
 * Key handler for a DialogCellEditorBase. Key code 32 passes the owner's macButton to
 * SwtUtils.notifyListeners, and Escape cancels the edit. Both clear doit so the widget does not
 * act on the key itself.
 */
package t3.utils.docsview.editing;

import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

import t3.utils.ui.SwtUtils;

class EditorKeyAdapter extends KeyAdapter {
    final DialogCellEditorBase owner;
    EditorKeyAdapter(DialogCellEditorBase owner) {
        this.owner=owner;
    }

    @Override
    public void keyPressed(KeyEvent event) {
        if (event.keyCode==32) {
            SwtUtils.notifyListeners(owner.macButton);
            event.doit=false;
        }
        if (event.character==27) { // Escape
            owner.fireCancelEditor();
            event.doit=false;
        }
        // The event still reaches KeyAdapter after being handled; doit has already been cleared by
        // then.
        super.keyPressed(event);
    }
}
