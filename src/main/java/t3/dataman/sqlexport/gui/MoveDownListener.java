/*
 * Handles selection of the "Move Down" menu item by calling the controller's moveDown, which keeps
 * the moved mapping selected.
 */
package t3.dataman.sqlexport.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class MoveDownListener extends SelectionAdapter {

    final MappingTreeController controller;

    MoveDownListener(MappingTreeController controller) {
        this.controller = controller;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        controller.moveDown();
    }
}
