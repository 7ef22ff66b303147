package t3.utils.sqlexport.mongomappings;

/**
 * A key taken from the column of one of the owner's field mappings.
 */
public class ReferenceKeyMapping implements KeyMapping {
    private final ColumnMapping fieldMapping;

    public ReferenceKeyMapping(ColumnMapping fieldMapping) {
        this.fieldMapping = fieldMapping;
    }

    public ColumnMapping getFieldMapping() {
        return fieldMapping;
    }

    public String getFieldMappingName() {
        // This is the dotted path, the same form TableMapping stores for a chosen parent.
        return fieldMapping.getPath(".");
    }

    @Override
    public String getKeyName() {
        return fieldMapping.getColumnName();
    }

    @Override
    public void setKeyName(String keyName) {
        // Renaming the key renames the field mapping's column itself.
        fieldMapping.setColumnName(keyName);
    }
}
