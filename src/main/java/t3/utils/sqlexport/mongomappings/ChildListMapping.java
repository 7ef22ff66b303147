package t3.utils.sqlexport.mongomappings;

import t3.utils.sqlexport.schema.SourceTable;

/**
 * A container whose elements become rows of their own table; it accepts only related
 * relationships and links to the parent on the child by default.
 */
public abstract class ChildListMapping extends ContainerMapping implements RelatedNode {

    public ChildListMapping(SourceTable fieldInfo) {
        super(fieldInfo);
    }

    public ChildListMapping(ChildListMapping copyFrom) {
        super(copyFrom);
    }

    @Override
    public void connect(RelatedRelationship relationship) {
        setRelationship(relationship);
        // Listeners are told after the relationship is replaced.
        notifyChanged();
    }

    @Override
    protected void copyCoreFrom(FieldMapping other) {
        // Only a RelatedRelationship is copied; any other kind, or no source at all, falls back to
        // LinkOnChildRelationship.
        if (other != null && other.getRelationship() instanceof RelatedRelationship) {
            setRelationship(other.getRelationship().copyRelationship());
        } else {
            setRelationship(new LinkOnChildRelationship());
        }
    }
}
