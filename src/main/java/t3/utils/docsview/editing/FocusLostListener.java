/*
 * Focus listener that does nothing on focus gain and reports focus loss to its
 * DialogCellEditorBase owner through owner.focusLost().
 */
package t3.utils.docsview.editing;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;

class FocusLostListener implements FocusListener {
    final DialogCellEditorBase owner;
    FocusLostListener(DialogCellEditorBase owner) {
        this.owner=owner;
    }

    @Override
    public void focusGained(FocusEvent event) {

    }

    @Override
    public void focusLost(FocusEvent event) {
        owner.focusLost();
    }
}
