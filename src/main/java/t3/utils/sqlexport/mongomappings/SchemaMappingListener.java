package t3.utils.sqlexport.mongomappings;

/**
 * A listener registered on a schema mapping as a whole.
 */
public interface SchemaMappingListener extends MappingListener {
}
