/*
 * Handles selection of the context menu's "Add Child" item by calling addChild on the controller,
 * which runs the field dialog and inserts the result.
 */
package t3.dataman.sqlexport.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class AddChildListener extends SelectionAdapter {

    final MappingTreeController controller;

    AddChildListener(MappingTreeController controller) {
        this.controller = controller;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        controller.addChild();
    }
}
