/*
 * A relationship that gives its mapping a table of its own with no foreign key to the parent, and
 * it can serve both holder and related nodes. collect resolves the table into the list only when
 * bound, the linked records are just the key records, it saves itself with type DETACH, and each
 * copy is a new instance built by the copy constructor.
 */
package t3.utils.sqlexport.mongomappings;

import java.util.List;
import java.util.Map;

import app.utils.document.DocumentNode;
import t3.utils.sqlexport.records.SqlRecord;

public class DetachRelationship extends TableMapping implements RelatedRelationship, HolderRelationship {
    public DetachRelationship() {
    }

    public DetachRelationship(DetachRelationship other) {
        super(other);
    }

    public DetachRelationship copy() {
        return new DetachRelationship(this);
    }

    @Override
    public boolean hasForeignKey() {
        return false;
    }

    @Override
    public void collect(List list) {
        if (isBound()) {
            resolveTable(list);
        }
    }

    @Override
    protected SqlRecord resolveLinkedRecords(SqlRecordSession session, DocumentNode node) {
        return resolveKeyRecords(session, node);
    }

    @Override
    public Map toMap() {
        Map map = super.toMap();
        map.put("type", RelationshipType.DETACH.name());
        return map;
    }

    public static DetachRelationship fromMap(FieldMapping parent, Map map) {
        return (DetachRelationship) attachAndLoad(parent, new DetachRelationship(), map);
    }

    @Override
    public Relationship copyRelationship() {
        return copy();
    }

    @Override
    public MappingNode copyNode() {
        return copy();
    }
}
