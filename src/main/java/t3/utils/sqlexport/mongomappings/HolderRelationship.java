package t3.utils.sqlexport.mongomappings;

// Relationships applicable to ReadOnlyProvider mappings
public interface HolderRelationship extends Relationship {
}
