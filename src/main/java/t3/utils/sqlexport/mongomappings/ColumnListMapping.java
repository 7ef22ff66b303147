package t3.utils.sqlexport.mongomappings;

import t3.utils.sqlexport.schema.SourceTable;

/**
 * A container whose fields become columns; it accepts every holder relationship and embeds into
 * its parent's table by default.
 */
public abstract class ColumnListMapping extends ContainerMapping implements RelationshipHolder {

    public ColumnListMapping(SourceTable fieldInfo) {
        super(fieldInfo);
    }

    public ColumnListMapping(ColumnListMapping copyFrom) {
        super(copyFrom);
    }

    @Override
    public void attach(HolderRelationship relationship) {
        setRelationship(relationship);
        // Listeners are told after the relationship is replaced.
        notifyChanged();
    }

    @Override
    public void populate(LinkMode linkMode) {
        // Appends to the children already present; nothing is cleared first.
        populateFields(linkMode);
    }

    @Override
    protected void copyCoreFrom(FieldMapping other) {
        // Any relationship is copied; only a missing one, or no source, gives EmbedRelationship.
        if (other != null && other.getRelationship() != null) {
            setRelationship(other.getRelationship().copyRelationship());
        } else {
            setRelationship(new EmbedRelationship());
        }
    }

    @Override
    protected void copyStateFrom(FieldMapping other) {
        copyChildrenFrom(other);
    }
}
