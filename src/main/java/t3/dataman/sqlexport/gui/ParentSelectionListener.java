/*
 * Saves the owning parent table panel each time a parent table is chosen in its combo.
 */
package t3.dataman.sqlexport.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ParentSelectionListener extends SelectionAdapter {
    final ParentTablePanel owner;

    ParentSelectionListener(ParentTablePanel parent) {
        this.owner = parent;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        this.owner.save();
    }
}
