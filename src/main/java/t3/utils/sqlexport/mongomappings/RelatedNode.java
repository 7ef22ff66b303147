package t3.utils.sqlexport.mongomappings;

/**
 * Implemented by mappings that accept RelatedRelationship types.
 */
public interface RelatedNode {
    void connect(RelatedRelationship relationship);
}
