/*
 * Handles selection of the "Edit" menu item by calling editSelected on the controller, which opens
 * the dialog for the selected mapping.
 */
package t3.dataman.sqlexport.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class EditListener extends SelectionAdapter {

    final MappingTreeController controller;

    EditListener(MappingTreeController controller) {
        this.controller = controller;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        controller.editSelected();
    }
}
