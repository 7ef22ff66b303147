package t3.dataman.sqlexport.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Any selection tells the dialog its field changed, passing true.
 */
class ShowListener extends SelectionAdapter {
    final FieldMappingDialog owner;

    ShowListener(FieldMappingDialog parent) {
        this.owner = parent;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        this.owner.onFieldChanged(true);
    }
}
