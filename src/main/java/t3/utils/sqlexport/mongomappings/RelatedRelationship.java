package t3.utils.sqlexport.mongomappings;

// Relationships applicable to RelatedNode mappings
public interface RelatedRelationship extends Relationship {
}
