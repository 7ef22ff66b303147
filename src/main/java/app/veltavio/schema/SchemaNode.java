package app.veltavio.schema;

import app.utils.document.FieldType;

/**
 * A field of a document produced from SQL data: its name and the field type it gets.
 */
public interface SchemaNode {

    String getFieldName();

    FieldType getFieldType();
}
