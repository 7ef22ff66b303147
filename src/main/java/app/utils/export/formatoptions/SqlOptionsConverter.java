/*
 * Saves SQL export settings as named child nodes and sets them back one node per readOption call;
 * writeField and readField cast to SqlOptions and delegate. The node names in writeOptions must
 * match the case labels in readOption.
 */
package app.utils.export.formatoptions;

import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.util.Map;

import db.veltavio.SqlFormat;
import app.utils.VersionHandler;
import app.utils.export.SqlColumnMapping;

@SuppressWarnings({"unchecked", "IfCanBeSwitch", "WeakerAccess"})
public class SqlOptionsConverter implements VersionHandler
{
    // Key under which SqlConverterRegistry registers this converter.
    public static final Integer typeId  = 1;

    public  void writeOptions(SqlOptions options, HierarchicalStreamWriter writer, MarshallingContext context) {
        writer.startNode("tableName");
        writer.setValue(options.tableName);
        writer.endNode();

        // The schema node is left out when there is no schema, so a later read keeps whatever
        // schemaName the target already holds.
        if(options.schemaName != null) {
            writer.startNode("schemaName");
            writer.setValue(options.schemaName);
            writer.endNode();
        }

        writer.startNode("useDropTableStmt");
        writer.setValue(Boolean.toString(options.useDropTableStmt));
        writer.endNode();

        writer.startNode("useCreateTableStmt");
        writer.setValue(Boolean.toString(options.useCreateTableStmt));
        writer.endNode();

        writer.startNode("useAutoPrimaryKey");
        writer.setValue(Boolean.toString(options.useAutoPrimaryKey));
        writer.endNode();

        writer.startNode("sqlFormat");
        // Stored as the enum constant name; readOption turns it back with SqlFormat.valueOf, which
        // throws on an unknown name.
        writer.setValue(options.sqlFormat.name());
        writer.endNode();

        writer.startNode("fieldMappings");
        // The context marshals the mappings inside this wrapper node.
        context.convertAnother(options.getFieldMappings());
        writer.endNode();
    }

    // Sets the field named by the current node and returns true; any other node name returns false
    // and leaves the options unchanged.
    public  boolean readOption(SqlOptions options, String parent, HierarchicalStreamReader reader, UnmarshallingContext context) {
        switch (reader.getNodeName()) {
            case "tableName":
                options.tableName = reader.getValue();
                return true;

            case "schemaName":
                options.schemaName = reader.getValue();
                return true;

            case "useDropTableStmt":
                options.useDropTableStmt = Boolean.parseBoolean(reader.getValue());
                return true;

            case "useCreateTableStmt":
                options.useCreateTableStmt = Boolean.parseBoolean(reader.getValue());
                return true;

            case "useAutoPrimaryKey":
                options.useAutoPrimaryKey = Boolean.parseBoolean(reader.getValue());
                return true;

            case "sqlFormat":
                options.sqlFormat = SqlFormat.valueOf(reader.getValue());
                return true;

            // The mappings are not assigned as a whole: each entry read is passed to
            // setFieldMapping, so they are added to SqlOptions key by key.
            case "fieldMappings": {
                ((Map<String, SqlColumnMapping>) context.convertAnother(null, Map.class)).entrySet().forEach(e -> options.setFieldMapping(e.getKey(), e.getValue()));
                return true;
            }
        }

        return false;
    }

    @Override
    public void writeField(Object source, HierarchicalStreamWriter writer, MarshallingContext context) {
        writeOptions((SqlOptions) source, writer, context);
    }

    @Override
    public boolean readField(Object target, String parent, HierarchicalStreamReader reader, UnmarshallingContext context) {
        // Unchecked cast: a target that is not a SqlOptions throws ClassCastException.
        return readOption((SqlOptions) target, parent, reader, context);
    }
}
