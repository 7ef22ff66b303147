package t3.dataman.sqlexport.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Any selection tells the dialog the relationship changed.
 */
class RelationshipComboListener extends SelectionAdapter {
    final FieldMappingDialog owner;

    RelationshipComboListener(FieldMappingDialog parent) {
        this.owner = parent;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        // The event is not inspected, so the dialog is told of a change whichever item was picked.
        this.owner.onRelationshipChanged();
    }
}
