/*
 * Handles "Unset Primary Key" by clearing the primary key on the schema mapping that was captured
 * when the menu was built.
 */
package t3.dataman.sqlexport.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.sqlexport.mongomappings.PrimaryKeyMapping;
import t3.utils.sqlexport.mongomappings.SchemaMapping;

class UnsetPrimaryKeyListener extends SelectionAdapter {

    final SchemaMapping parentMapping;
    final MappingTreeController controller;

    UnsetPrimaryKeyListener(MappingTreeController controller, SchemaMapping parentMapping) {
        this.controller    = controller;
        this.parentMapping = parentMapping;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        // The cast selects the PrimaryKeyMapping overload of setPrimaryKey for the null argument.
        parentMapping.setPrimaryKey((PrimaryKeyMapping) null);
    }
}
