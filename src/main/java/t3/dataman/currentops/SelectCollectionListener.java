/*
 * Selection listener that stores the chosen collection name in the view's collection field.
 */
package t3.dataman.currentops;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SelectCollectionListener extends SelectionAdapter {
    final CurrentOpsView panel;

    SelectCollectionListener(CurrentOpsView panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        super.widgetSelected(e);
        // Index 0 or no selection (-1) stores the empty string; index 2, for example, stores that
        // entry's text.
        panel.collection = panel.collectionCombo.getSelectionIndex() > 0 ? panel.collectionCombo.getText() : "";
    }
}
