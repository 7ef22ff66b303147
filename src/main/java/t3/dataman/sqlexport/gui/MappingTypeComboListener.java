/*
 * Forwards each selection on the control it is attached to to the owning dialog's mapping-type
 * handler.
 */
package t3.dataman.sqlexport.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class MappingTypeComboListener extends SelectionAdapter {
    final FieldMappingDialog owner;

    MappingTypeComboListener(FieldMappingDialog parent) {
        this.owner = parent;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        this.owner.onMappingTypeChanged();
    }
}
