/*
 * Writes the fields of an export settings object as named child nodes through XStream's
 * hierarchical writer, and reads them back through its reader. It serves as a VersionHandler whose
 * writeField and readField delegate here. Writing emits the nodes in a fixed order and skips the
 * output path and file name options when they are null. Reading handles one node name per call and
 * returns false for names it does not know. Format options are written by their concrete class but
 * read back by the output format read earlier, so the two sides must agree on that pairing.
 */
package app.utils.export;

import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.util.List;

import app.utils.export.formatoptions.BsonExportOptions;
import app.utils.export.formatoptions.CollectionOptions;
import app.utils.export.formatoptions.CsvOptions;
import app.utils.export.formatoptions.JsonOptions;
import app.utils.export.formatoptions.SqlOptions;
import app.utils.VersionHandler;

public class ExportConverter implements VersionHandler {

    public static final Integer TYPE_ID = 1;

    public void marshalSettings(final ExportSettings settings, final HierarchicalStreamWriter writer,
                                final MarshallingContext context) {
        final ExportSettings copy = settings;
        writer.startNode("exportSource");
        writer.setValue(copy.source.name());
        writer.endNode();

        writer.startNode("skipValue");
        writer.setValue(Integer.toString(copy.offset));
        writer.endNode();
        writer.startNode("limitValue");
        writer.setValue(Integer.toString(copy.limit));
        writer.endNode();

        // The format is written before the options because reading the options node depends on the
        // format already being set.
        writer.startNode("exportFormat");
        writer.setValue(copy.exportFormat.name());
        writer.endNode();
        writer.startNode("exportOptions");
        // The concrete class of the options decides how they are written, while readOptions
        // decides how to read them from exportFormat.
        ExportConverter.writeOptions(writer, context, (ExportOptions) copy.options);
        writer.endNode();
        writer.startNode("selectedFields");
        context.convertAnother(copy.selectedFields);
        writer.endNode();
        writer.startNode("exportTargetType");
        writer.setValue(copy.target.name());
        writer.endNode();
        // Optional nodes: when the value is null the node is omitted, and reading leaves that
        // field at whatever the settings object already holds.
        if (copy.outputPath != null) {
            writer.startNode("exportPath");
            writer.setValue(copy.outputPath);
            writer.endNode();
        }
        if (copy.filter != null) {
            writer.startNode("fileNameOptions");
            context.convertAnother(copy.filter);
            writer.endNode();
        }
        writer.startNode("noCursorTimeout");
        writer.setValue(Boolean.toString(copy.noCursorTimeout));
        writer.endNode();
        writer.startNode("showSimplifiedProgress");
        writer.setValue(Boolean.toString(copy.appendMode));
        writer.endNode();

    }

    public boolean unmarshalSetting(final ExportSettings settings, final String nodeName,
                                    final HierarchicalStreamReader reader, final UnmarshallingContext context) {
        // Each branch consumes one node's value. Enum names go through valueOf, which throws
        // IllegalArgumentException on unknown names, and numbers go through Integer.parseInt,
        // which throws NumberFormatException on bad text.
        switch (nodeName) {
            case "exportSource" -> {
                settings.source = ExportEvent.valueOf(reader.getValue());
                return true;
            }
            case "skipValue" -> {
                settings.offset = Integer.parseInt(reader.getValue());
                return true;
            }
            case "limitValue" -> {
                settings.limit = Integer.parseInt(reader.getValue());
                return true;
            }
            case "exportFormat" -> {
                settings.exportFormat = OutputFormat.valueOf(reader.getValue());
                return true;
            }
            case "exportOptions" -> {
                // Needs settings.exportFormat from an earlier exportFormat node, which
                // marshalSettings writes first.
                settings.options = ExportConverter.readOptions(settings.exportFormat, reader, context);
                return true;
            }
            case "selectedFields" -> {
                settings.selectedFields = (List) context.convertAnother(null, List.class);
                return true;
            }
            case "exportTargetType" -> {
                settings.target = ExportTargetType.valueOf(reader.getValue());
                return true;
            }
            case "exportPath" -> {
                settings.outputPath = reader.getValue();
                return true;
            }
            case "fileNameOptions" -> {
                settings.filter = (FileNameOptions) context.convertAnother(null, FileNameOptions.class);
                return true;
            }
            case "noCursorTimeout" -> {
                settings.noCursorTimeout = Boolean.parseBoolean(reader.getValue());
                return true;
            }
            case "showSimplifiedProgress" -> {
                settings.appendMode = Boolean.parseBoolean(reader.getValue());
                return true;
            }
            // Unknown names return false and leave the settings untouched.
            default -> {
                return false;
            }
        }
    }

    private static void writeOptions(final HierarchicalStreamWriter writer,
                                     final MarshallingContext context, final ExportOptions options) {
        // JSON, CSV and SQL options use XStream's default conversion, while BSON and collection
        // options have their own layouts. Any other type, and a null options object, for which
        // every instanceof test fails, raises UnsupportedOperationException.
        if (options instanceof JsonOptions) {
            context.convertAnother(options);
        } else if (options instanceof CsvOptions) {
            context.convertAnother(options);
        } else if (options instanceof SqlOptions) {
            context.convertAnother(options);
        } else if (options instanceof BsonExportOptions) {
            ExportConverter.writeBsonOptions(writer, context, (BsonExportOptions) options);
        } else if (options instanceof CollectionOptions) {
            ExportConverter.writeCollectionOptions(writer, context, (CollectionOptions) options);
        } else {
            throw new UnsupportedOperationException("This export format is not supported yet");
        }
    }

    private static ExportOptions readOptions(final OutputFormat value, final HierarchicalStreamReader reader,
                                             final UnmarshallingContext context) {
        ExportOptions options = null;
        // OutputFormat flags select the JSON and BSON families, while CSV, SQL and collection are
        // matched exactly; any other format raises UnsupportedOperationException.
        if (value.isJson) {
            options = (JsonOptions) context.convertAnother(null, JsonOptions.class);
        } else if (value.isBson) {
            options = ExportConverter.readBsonOptions(reader, context);
        } else if (value == OutputFormat.CSV) {
            options = (CsvOptions) context.convertAnother(null, CsvOptions.class);
        } else if (value == OutputFormat.SQL) {
            options = (SqlOptions) context.convertAnother(null, SqlOptions.class);
        } else if (value == OutputFormat.COLLECTION) {
            options = ExportConverter.readCollectionOptions(reader, context);
        } else {
            throw new UnsupportedOperationException("Not implemented yet");
        }
        return options;
    }

    private static void writeBsonOptions(final HierarchicalStreamWriter writer, final MarshallingContext context,
                                         final BsonExportOptions options) {
        // Only the inner list of the BSON options is stored; readBsonOptions wraps the read list
        // back into a BsonExportOptions.
        context.convertAnother(options.getOptions());
    }

    @SuppressWarnings("unchecked")
    private static BsonExportOptions readBsonOptions(final HierarchicalStreamReader reader,
                                                     final UnmarshallingContext context) {
        return new BsonExportOptions((List) context.convertAnother(null, List.class));
    }

    private static void writeCollectionOptions(final HierarchicalStreamWriter writer,
                                               final MarshallingContext context,
                                               final CollectionOptions options) {
        // Collection options are stored as a single documentInsertionMode child that holds the
        // enum name.
        writer.startNode("documentInsertionMode");
        writer.setValue(options.documentInsertionMode.name());
        writer.endNode();
    }

    private static CollectionOptions readCollectionOptions(final HierarchicalStreamReader reader,
                                                           final UnmarshallingContext context) {
        CollectionOptions options = null;
        // Walks every child so that unrelated ones are skipped. If documentInsertionMode appears
        // more than once the last one wins, and if it is absent the result is null.
        while (reader.hasMoreChildren()) {
            reader.moveDown();
            if (reader.getNodeName().equals("documentInsertionMode")) {
                options = new CollectionOptions(DocumentInsertionMode.valueOf(reader.getValue()));
            }
            reader.moveUp();
        }
        return options;
    }

    @Override
    public void writeField(final Object obj, final HierarchicalStreamWriter writer, final MarshallingContext context) {
        // Casts to ExportSettings, so any other object raises ClassCastException.
        marshalSettings((ExportSettings) obj, writer, context);
    }

    @Override
    public boolean readField(final Object result, final String name, final HierarchicalStreamReader reader,
                             final UnmarshallingContext context) {
        return unmarshalSetting((ExportSettings) result, name, reader, context);
    }
}
