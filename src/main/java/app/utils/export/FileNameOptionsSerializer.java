/*
 * Writes and reads the fields of FileNameOptions as XML child nodes for the versioned converter.
 * The prefix goes into reservedNamePrefix and is left out when null. The replacement map always
 * goes into reservedCharsReplacement through an XStream MapConverter. readField handles one node
 * name per call and returns false for names it does not know.
 */
package app.utils.export;

import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.converters.collections.MapConverter;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.util.Map;

import app.utils.VersionHandler;
import app.utils.XmlUtils;

public class FileNameOptionsSerializer implements VersionHandler {

    /**
     * Version key under which FileNameOptionsConverter registers this handler.
     */
    public static final Integer typeId = 1;
    public void writeFields(FileNameOptions m, HierarchicalStreamWriter writer, MarshallingContext context) {
        if (m.prefix != null) {
            writer.startNode("reservedNamePrefix");
            writer.setValue(m.prefix);
            writer.endNode();
        }
        writer.startNode("reservedCharsReplacement");
        // A MapConverter built on a freshly created XStream's mapper writes the map's entries.
        context.convertAnother(m.replacements, new MapConverter(XmlUtils.createXStream().getMapper()));
        writer.endNode();
    }

    public boolean readField(FileNameOptions m, String key, HierarchicalStreamReader reader, UnmarshallingContext context) {
        switch (key) {
            case "reservedNamePrefix": {
                m.prefix = reader.getValue();
                return true;
            }
            case "reservedCharsReplacement": {
                // Replaces the whole map with the one read from this node.
                m.replacements = (Map) context.convertAnother(m, Map.class);
                return true;
            }
            // For an unknown key it reports false and leaves the object unchanged.
            default:return false;
        }
    }

    @Override
    public void writeField(Object m, HierarchicalStreamWriter writer, MarshallingContext context) {
        // Forwards the untyped interface method to the typed writer.
        writeFields((FileNameOptions)m, writer, context);

    }

    @Override
    public boolean readField(Object m, String key, HierarchicalStreamReader reader, UnmarshallingContext context) {
        return readField((FileNameOptions) m, key, reader, context);
    }
}
