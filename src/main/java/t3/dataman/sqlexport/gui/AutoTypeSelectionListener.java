/*
 * Forwards each selection on the control it is attached to as a field change on the owning dialog,
 * passing false as the flag.
 */
package t3.dataman.sqlexport.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class AutoTypeSelectionListener extends SelectionAdapter {
    final FieldMappingDialog owner;

    AutoTypeSelectionListener(FieldMappingDialog parent) {
        this.owner = parent;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        this.owner.onFieldChanged(false);
    }
}
