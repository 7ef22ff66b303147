/*
 * A column mapping that owns a holder relationship: attach stores it and calls notifyChanged,
 * while both copy paths give this mapping its own copy of the source's relationship.
 */
package t3.utils.sqlexport.mongomappings;

import t3.utils.sqlexport.schema.SourceTable;
import t3.utils.sqlexport.records.Column;

public abstract class AbstractRelationshipHolderMapping extends ColumnMapping implements RelationshipHolder {
    public AbstractRelationshipHolderMapping(SourceTable sourceTable) {
        super(sourceTable);
    }

    public AbstractRelationshipHolderMapping(AbstractRelationshipHolderMapping other) {
        super(other);
        copyRelationship(other);
    }

    @Override
    public abstract Column getColumn();

    @Override
    public void attach(HolderRelationship relationship) {
        setRelationship(relationship);
        notifyChanged();
    }

    protected void copyRelationship(AbstractRelationshipHolderMapping other) {
        Relationship relationship = other.getRelationship();
        // A source with no relationship leaves this mapping's current one unchanged.
        if (relationship != null) {
            setRelationship(relationship.copyRelationship());
        }
    }

    @Override
    protected void copyCoreFrom(FieldMapping other) {
        if (other instanceof AbstractRelationshipHolderMapping) {
            copyRelationship((AbstractRelationshipHolderMapping) other);
        }
        else {
            // A source that holds no relationship gives nothing to copy, so a new
            // EmbedRelationship is set instead.
            setRelationship(new EmbedRelationship());
        }
    }
}
