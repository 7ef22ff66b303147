package t3.utils.sqlexport.mongomappings;

import t3.utils.sqlexport.schema.SourceTable;

/**
 * A field that maps to exactly one column of its owner's table.
 */
public abstract class SingleColumnMapping extends AbstractRelationshipHolderMapping {

    public SingleColumnMapping(SourceTable fieldInfo) {
        super(fieldInfo);
    }

    public SingleColumnMapping(SingleColumnMapping copyFrom) {
        super(copyFrom);
    }
}
