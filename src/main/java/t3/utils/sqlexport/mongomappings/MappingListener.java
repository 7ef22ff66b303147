package t3.utils.sqlexport.mongomappings;

import java.util.List;

/**
 * Told which mappings changed below a schema mapping.
 */
public interface MappingListener {
    /**
     * SchemaMapping passes a one-element list holding the changed field, after it rebuilds its
     * tables.
     */
    void mappingChanged(SchemaMapping source, List<FieldMapping> updatedMappings);
}
