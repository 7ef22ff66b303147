/*
 * Implemented by mappings that take a holder relationship through attach.
 */
package t3.utils.sqlexport.mongomappings;

public interface RelationshipHolder {
    void attach(HolderRelationship node);
}
