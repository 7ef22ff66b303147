package t3.utils.sqlexport.mongomappings;

/**
 * Told about the mapping that changed below a schema mapping.
 */
public interface MappingChangeListener {
    /**
     * SchemaMapping calls this after rebuilding its tables, passing the child that changed.
     */
    void mappingChanged(FieldMapping mapping);
}
