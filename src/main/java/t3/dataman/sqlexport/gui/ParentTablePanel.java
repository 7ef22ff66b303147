/*
 * Lets the user pick which parent mapping's table holds the data. Load fills the combo with the
 * labels of the relationship's parent mappings and keeps that list. A combo index chosen later
 * therefore maps straight back to the same list entry on save.
 */
package t3.dataman.sqlexport.gui;

import java.util.List;
import java.util.Objects;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import t3.utils.sqlexport.mongomappings.FieldMapping;
import t3.utils.sqlexport.mongomappings.Relationship;

class ParentTablePanel extends MappingPanel {
    private Combo parentCombo;
    /**
     * Kept between load and save; index i in the combo is element i of this list.
     */
    private List parentMappings;

    public ParentTablePanel(Composite parent) {
        super(parent, "Embed data in an SQL table provided by one of the parent mappings.");
        Label label = (Label) this.layoutLabel(new Label(this, SWT.WRAP));
        label.setText("Parent table: ");
        this.parentCombo = (Combo) this.layoutInput(new Combo(this, SWT.DROP_DOWN | SWT.READ_ONLY));
        this.parentCombo.addSelectionListener(new ParentSelectionListener(this));
    }

    @Override
    protected void readFields() {
        Relationship relationship = (Relationship) this.get();
        this.parentMappings = relationship.getParentMappings();
        this.parentCombo.setItems((String[]) this.parentMappings.stream().map(Relationship::getLabel).toArray((size) -> {
            return new String[size];
        }));
        FieldMapping defaultParentMapping = relationship.getDefaultParentMapping();
        // Preselects the default parent mapping. When that mapping is not in the list, indexOf
        // returns -1 and the combo is left with no selection.
        this.parentCombo.select(this.parentMappings.indexOf(defaultParentMapping));
    }

    @Override
    protected void writeFields() {
        Relationship relationship = (Relationship) this.get();
        int parentIndex = this.parentCombo.getSelectionIndex();
        // A negative index means nothing is selected, and the relationship keeps its current
        // parent.
        if (parentIndex >= 0) {
            FieldMapping parentMapping = (FieldMapping) this.parentMappings.get(parentIndex);
            if (!Objects.equals(relationship.getParentMapping(), parentMapping)) {
                relationship.setParentMapping(parentMapping);
            }
        }
    }
}
