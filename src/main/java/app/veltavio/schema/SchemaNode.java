package app.veltavio.schema;

/**
 * A field of a document produced from SQL data: its name and the field type it gets.
 */
public interface SchemaNode extends TypedFieldDescriptor {
}
