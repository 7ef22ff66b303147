/*
 * Schema node that also exposes its schema name.
 */
package app.veltavio.schema;

public interface SqlSchema extends SchemaNode {

    String getSchemaName();


}
