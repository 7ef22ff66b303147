/*
 * Handles the "Include in Export" check item by passing its new checked state to the controller,
 * which sets the ignore flag on every selected mapping.
 */
package t3.dataman.sqlexport.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MenuItem;

class IncludeInExportListener extends SelectionAdapter {

    final MenuItem item;
    final MappingTreeController controller;

    IncludeInExportListener(MappingTreeController controller, MenuItem item) {
        this.controller = controller;
        this.item       = item;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        // The check item has already toggled when this runs, so its state is the value the user
        // just chose.
        boolean selected = item.getSelection();
        controller.setIncludedInExport(selected);
    }
}
