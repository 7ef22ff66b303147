/*
 * A holder relationship that adds no table link: it has no default table name, no foreign key and
 * no linked cells, and it saves itself with type EMBED.
 */
package t3.utils.sqlexport.mongomappings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.utils.document.DocumentNode;
import t3.utils.sqlexport.records.SqlRecord;

public class EmbedRelationship extends TableMapping implements HolderRelationship {
    public EmbedRelationship() {
    }

    public EmbedRelationship(EmbedRelationship other) {
        super(other);
    }

    public EmbedRelationship copy() {
        return new EmbedRelationship(this);
    }

    @Override
    protected String getDefaultTableName() {
        return null;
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
        // Embedded columns need no link cells, so none are returned.
        return SqlRecord.empty();
    }

    /**
     * Walks up the parent groups from the owning mapping, adding each ancestor and stopping after
     * the first RelatedNode; e.g. for field, g1, g2 (related), g3 it returns [g1, g2], and an
     * unowned relationship gets an empty list.
     */
    @Override
    public List getCandidateParents() {
        // The parent must be a FieldMapping or the cast throws.
        FieldMapping current = (FieldMapping) getParent();
        if (current == null) return Collections.emptyList();

        List list = new ArrayList();
        while (current.getParentGroup() != null) {
            current = current.getParentGroup();
            list.add(current);
            if (current instanceof RelatedNode) {
                break;
            }
        }
        return list;
    }

    @Override
    public Map toMap() {
        Map map = super.toMap();
        map.put("type", RelationshipType.EMBED.name());
        return map;
    }

    public static EmbedRelationship fromMap(FieldMapping parent, Map data) {
        return (EmbedRelationship) attachAndLoad(parent, new EmbedRelationship(), data);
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
