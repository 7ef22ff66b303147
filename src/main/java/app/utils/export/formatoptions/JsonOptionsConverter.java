/*
 * Saves the three JSON export settings as text child nodes and restores them one node at a time;
 * writeField and readField cast their argument to JsonOptions and delegate.
 */
package app.utils.export.formatoptions;

import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import app.utils.VersionHandler;
import app.utils.export.OutputFormat;

public class JsonOptionsConverter implements VersionHandler
{
    /**
     * Key under which JsonConverterRegistry registers this converter.
     */
    public static final Integer typeId  = 1;

    /**
     * All three nodes are always written, and the format is read through getExportFormat and
     * stored as its enum constant name.
     */
    public void writeOptions(JsonOptions options, HierarchicalStreamWriter writer, MarshallingContext context) {
        writer.startNode("commaBetweenDocuments");
        writer.setValue(Boolean.toString(options.commaBetweenDocuments));
        writer.endNode();

        writer.startNode("exportAsArray");
        writer.setValue(Boolean.toString(options.exportAsArray));
        writer.endNode();

        writer.startNode("exportFormat");
        writer.setValue(options.getExportFormat().name());
        writer.endNode();

    }

    /**
     * Sets the field named by the current node and returns true, or returns false for any other
     * name so the caller can handle that node.
     */
    public boolean readOption(JsonOptions options, String parent, HierarchicalStreamReader reader, UnmarshallingContext context) {
        switch (reader.getNodeName()) {
            case "commaBetweenDocuments": {
                // Any text other than "true", ignoring case, becomes false.
                options.commaBetweenDocuments = Boolean.parseBoolean(reader.getValue());
                return true;
            }
            case "exportAsArray": {
                options.exportAsArray = Boolean.parseBoolean(reader.getValue());
                return true;
            }
            case "exportFormat": {
                // A name not among OutputFormat's constants makes valueOf throw.
                options.exportFormat = OutputFormat.valueOf(reader.getValue());
                return true;
            }
        }

        return false;
    }

    @Override
    public void writeField(Object source, HierarchicalStreamWriter writer, MarshallingContext context) {
        writeOptions((JsonOptions) source, writer, context);
    }

    @Override
    public boolean readField(Object target, String parent, HierarchicalStreamReader reader, UnmarshallingContext context) {
        // Unchecked cast: a target that is not a JsonOptions throws ClassCastException.
        return readOption((JsonOptions) target, parent, reader, context);
    }
}
