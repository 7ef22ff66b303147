package t3.utils.sqlexport.mongomappings;

import t3.utils.sqlexport.records.Column;

/**
 * A field mapping whose single column can be the primary key of the schema's table.
 */
public interface PrimaryKeyMapping {

    /**
     * SchemaMapping tests this for null before making it the table's key.
     */
    Column getColumn();
}
