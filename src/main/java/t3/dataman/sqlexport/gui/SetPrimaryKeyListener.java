/*
 * Handles "Set Primary Key" for one mapping. It stores the mapping and its schema mapping when the
 * menu is built, and on selection makes that mapping the schema's primary key.
 */
package t3.dataman.sqlexport.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.sqlexport.mongomappings.FieldMapping;
import t3.utils.sqlexport.mongomappings.PrimaryKeyMapping;
import t3.utils.sqlexport.mongomappings.SchemaMapping;

class SetPrimaryKeyListener extends SelectionAdapter {

    final FieldMapping mapping;
    final SchemaMapping parentMapping;
    final MappingTreeController controller;

    SetPrimaryKeyListener(MappingTreeController controller, FieldMapping mapping, SchemaMapping parentMapping) {
        this.controller   = controller;
        this.mapping      = mapping;
        this.parentMapping = parentMapping;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        // The mapping captured when the menu was built is cast to the key type before it is stored
        // on the schema mapping.
        PrimaryKeyMapping key = (PrimaryKeyMapping)mapping;
        parentMapping.setPrimaryKey(key);
    }
}
