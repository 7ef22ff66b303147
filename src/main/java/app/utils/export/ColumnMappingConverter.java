/*
 * Writes a SqlColumnMapping as two child nodes, name and type, and reads them back one field at a
 * time, acting as the version handler that the provider registers under TYPE_ID.
 */
package app.utils.export;

import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import app.veltavio.schema.SqlType;
import app.utils.VersionHandler;

public class ColumnMappingConverter implements VersionHandler {
    /**
     * Key under which ColumnMappingConverterProvider registers the supplier of this handler.
     */
    public static final Integer TYPE_ID = 1;

    public void marshalMapping(SqlColumnMapping object, HierarchicalStreamWriter writer, MarshallingContext context) {
        writer.startNode("name");
        writer.setValue(object.name);
        writer.endNode();
        writer.startNode("type");
        // The type is stored by its enum constant name, which unmarshalling passes back to
        // valueOf.
        writer.setValue(object.type.name());
        writer.endNode();
    }

    public boolean unmarshalMappingField(SqlColumnMapping container, String fieldName, HierarchicalStreamReader reader,
                                         UnmarshallingContext context) {
        // Returns true when the field was consumed; any other field name returns false and leaves
        // the container untouched.
        switch (fieldName) {
            case "name":
                container.name = reader.getValue();
                return true;
            case "type":
                // A stored name that matches no SqlType constant makes valueOf throw
                // IllegalArgumentException.
                container.type = SqlType.valueOf(reader.getValue());
                return true;
        }
        return false;
    }

    @Override
    public void writeField(Object object, HierarchicalStreamWriter writer, MarshallingContext context) {
        // Casts and delegates; an object that is not a SqlColumnMapping throws ClassCastException.
        marshalMapping((SqlColumnMapping) object, writer, context);
    }

    @Override
    public boolean readField(Object container, String fieldName, HierarchicalStreamReader reader, UnmarshallingContext context) {
        return unmarshalMappingField((SqlColumnMapping) container, fieldName, reader, context);
    }
}
