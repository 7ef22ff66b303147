/*
 * Handles selection of the "Remove" menu item by calling the controller's removeSelected, which
 * asks for confirmation before deleting anything.
 */
package t3.dataman.sqlexport.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RemoveListener extends SelectionAdapter {

    final MappingTreeController controller;

    RemoveListener(MappingTreeController controller) {
        this.controller = controller;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        controller.removeSelected();
    }
}
