/*
 * Handles selection of the "Add Sibling" menu item by calling the controller's addSibling, which
 * places the new mapping directly after the selected one.
 */
package t3.dataman.sqlexport.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class AddSiblingListener extends SelectionAdapter {

    final MappingTreeController controller;

    AddSiblingListener(MappingTreeController controller) {
        this.controller = controller;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        controller.addSibling();
    }
}
