/*
 * A column mapping that can take a related-side relationship: connect stores the given
 * relationship and then calls notifyChanged so the change is reported.
 */
package t3.utils.sqlexport.mongomappings;

import t3.utils.sqlexport.schema.SourceTable;
import t3.utils.sqlexport.records.Column;

public abstract class AbstractRelatedColumnMapping extends ColumnMapping implements RelatedNode {
    public AbstractRelatedColumnMapping(SourceTable sourceTable) {
        super(sourceTable);
    }

    @Override
    public abstract Column getColumn();

    @Override
    public void connect(RelatedRelationship relationship) {
        setRelationship(relationship);
        notifyChanged();
    }
}
