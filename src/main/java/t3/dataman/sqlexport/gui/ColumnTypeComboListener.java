/*
 * Saves the owning column panel each time a type is chosen in its column type combo.
 */
package t3.dataman.sqlexport.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ColumnTypeComboListener extends SelectionAdapter {
    final FieldColumnPanel owner;

    ColumnTypeComboListener(FieldColumnPanel parent) {
        this.owner = parent;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        this.owner.save();
    }
}
