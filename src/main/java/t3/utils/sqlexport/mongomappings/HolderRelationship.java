package t3.utils.sqlexport.mongomappings;

// Relationships applicable to RelationshipHolder mappings
public interface HolderRelationship extends Relationship {
}
