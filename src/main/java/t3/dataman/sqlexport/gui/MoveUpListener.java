/*
 * Handles selection of the "Move Up" menu item by calling moveUp on the controller, which keeps
 * the moved mapping selected.
 */
package t3.dataman.sqlexport.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class MoveUpListener extends SelectionAdapter {

    final MappingTreeController controller;

    MoveUpListener(MappingTreeController controller) {
        this.controller = controller;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        controller.moveUp();
    }
}
