/*
 * Turns a CsvOptions object into named child nodes through an XStream writer, and sets its fields
 * back from such nodes one node per readOption call. writeField and readField are the untyped
 * entry points: they cast to CsvOptions and delegate to writeOptions and readOption. The node
 * names written here must match the case labels in readOption, because reading dispatches only on
 * the node name. For the same reason, node order does not matter when reading. Scalars are stored
 * as text, while lists and arrays go through the marshalling context.
 */
package app.utils.export.formatoptions;

import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import app.utils.VersionHandler;
import app.utils.export.ConversionType;

@SuppressWarnings({"unchecked", "IfCanBeSwitch", "WeakerAccess"})
public class CsvOptionsConverter implements VersionHandler
{
    // Key under which CsvConverterRegistry registers this converter.
    public static final Integer typeId  = 2;

    // Emits nodes in a fixed order: booleans and numbers become their toString text and enums
    // their constant name. The encapsulator and five collection fields are skipped when null, so a
    // later read leaves the target's current values for them.
    public  void writeOptions(CsvOptions options, HierarchicalStreamWriter writer, MarshallingContext context) {
        writer.startNode("emptyFieldImportStrategy");
        writer.setValue(options.emptyFieldImportStrategy.name());
        writer.endNode();

        writer.startNode("delimiter");
        // The character is stored as a one-character string, and readOption restores it with
        // charAt(0).
        writer.setValue(Character.toString(options.delimiter));
        writer.endNode();

        if(options.encapsulator != null) {
            writer.startNode("encapsulator");
            writer.setValue(Character.toString(options.encapsulator));
            writer.endNode();
        }

        writer.startNode("isEscapeControlChars");
        writer.setValue(Boolean.toString(options.isEscapeControlChars));
        writer.endNode();

        writer.startNode("exportNullFieldsAsEmptyStrings");
        writer.setValue(Boolean.toString(options.exportNullFieldsAsEmptyStrings));
        writer.endNode();

        writer.startNode("isAddColHeaders");
        writer.setValue(Boolean.toString(options.isAddColHeaders));
        writer.endNode();

        writer.startNode("selectedFields");
        // The context marshals the list itself, so its element nodes sit nested inside this
        // wrapper node.
        context.convertAnother(options.selectedFields);
        writer.endNode();

        writer.startNode("noArrays");
        writer.setValue(Boolean.toString(options.noArrays));
        writer.endNode();

        writer.startNode("noNestedFields");
        writer.setValue(Boolean.toString(options.noNestedFields));
        writer.endNode();

        if(options.skipFields != null) {
            writer.startNode("skipFields");
            context.convertAnother(options.skipFields);
            writer.endNode();
        }

        if(options.ignoredFields != null) {
            writer.startNode("ignoredFields");
            context.convertAnother(options.ignoredFields);
            writer.endNode();
        }

        if(options.conversionTypes != null) {
            writer.startNode("conversionTypes");
            // Enum constants are saved by name; for example, a two-element array becomes a list of
            // two name strings, which readOption maps back through ConversionType.valueOf.
            context.convertAnother(Arrays.stream((options.conversionTypes)).map(Enum::name).collect(Collectors.toList()));
            writer.endNode();
        }

        writer.startNode("noHeader");
        writer.setValue(Boolean.toString(options.noHeader));
        writer.endNode();

        writer.startNode("skipLines");
        writer.setValue(Integer.toString(options.skipLines));
        writer.endNode();

        if(options.csvHeaders != null) {
            writer.startNode("csvHeaders");
            context.convertAnother(options.csvHeaders);
            writer.endNode();
        }

        if(options.overwriteHeaders != null) {
            writer.startNode("overwriteHeaders");
            context.convertAnother(options.overwriteHeaders);
            writer.endNode();
        }

        writer.startNode("parseError");
        writer.setValue(Boolean.toString(options.parseError));
        writer.endNode();

        writer.startNode("trimLeadingSpaces");
        writer.setValue(Boolean.toString(options.trimLeadingSpaces));
        writer.endNode();

        writer.startNode("trimTrailingSpaces");
        writer.setValue(Boolean.toString(options.trimTrailingSpaces));
        writer.endNode();

        writer.startNode("isUnixLF");
        writer.setValue(Boolean.toString(options.isUnixLF));
        writer.endNode();


        // The preset is stored as the raw string and read back unchanged.
        writer.startNode("csvPreset");
        writer.setValue(options.csvPreset);
        writer.endNode();
    }

    // Handles one child node. The reader must be positioned on it, and its name picks the field to
    // set; true means the node was consumed, while any other name returns false and changes
    // nothing.
    public  boolean readOption(CsvOptions options, String parent, HierarchicalStreamReader reader, UnmarshallingContext context) {
        switch (reader.getNodeName()) {
            case "emptyFieldImportStrategy":
                // An unknown constant name makes valueOf throw IllegalArgumentException.
                options.emptyFieldImportStrategy = CsvOptions.EmptyFieldImportStrategy.valueOf(reader.getValue());
                return true;

            case "delimiter":
                // Only the first character is kept, and an empty value makes charAt(0) throw
                // StringIndexOutOfBoundsException.
                options.delimiter = reader.getValue().charAt(0);
                return true;

            case "encapsulator":
                options.encapsulator = reader.getValue().charAt(0);
                return true;

            case "isEscapeControlChars":
                // parseBoolean yields true only for "true" in any letter case; every other text,
                // including malformed text, gives false rather than an error.
                options.isEscapeControlChars = Boolean.parseBoolean(reader.getValue());
                return true;

            case "exportNullFieldsAsEmptyStrings":
                options.exportNullFieldsAsEmptyStrings = Boolean.parseBoolean(reader.getValue());
                return true;

            case "isAddColHeaders":
                options.isAddColHeaders = Boolean.parseBoolean(reader.getValue());
                return true;

            case "selectedFields":
                // Passing null as the parent lets the context build a new List from the nested
                // nodes. The cast is unchecked, so element types are not verified here.
                options.selectedFields = (List<String>) context.convertAnother(null, List.class);
                return true;

            case "noArrays":
                options.noArrays = Boolean.parseBoolean(reader.getValue());
                return true;

            case "noNestedFields":
                options.noNestedFields = Boolean.parseBoolean(reader.getValue());
                return true;

            case "skipFields":
                // The list read back is copied into a Boolean array to match the field's array
                // type; for example, three entries give a Boolean[3].
                options.skipFields = ((List<Boolean>) context.convertAnother(null, List.class)).toArray(new Boolean[0]);
                return true;

            case "ignoredFields":
                options.ignoredFields = ((List<Boolean>) context.convertAnother(null, List.class)).toArray(new Boolean[0]);
                return true;

            case "conversionTypes": {
                // Each stored name goes through valueOf, so a single unknown name fails the whole
                // read with IllegalArgumentException.
                options.conversionTypes = ((List<String>) context.convertAnother(null, List.class)).stream().map(ConversionType::valueOf).toArray(ConversionType[]::new);
                return true;
            }

            case "noHeader":
                options.noHeader = Boolean.parseBoolean(reader.getValue());
                return true;

            case "skipLines":
                // Non-numeric text makes parseInt throw NumberFormatException.
                options.skipLines = Integer.parseInt(reader.getValue());
                return true;

            case "csvHeaders":
                options.csvHeaders = (List<String>) context.convertAnother(null, List.class);
                return true;

            case "overwriteHeaders":
                options.overwriteHeaders = (List<String>) context.convertAnother(null, List.class);
                return true;

            case "parseError":
                options.parseError = Boolean.parseBoolean(reader.getValue());
                return true;

            case "trimLeadingSpaces":
                options.trimLeadingSpaces = Boolean.parseBoolean(reader.getValue());
                return true;

            case "trimTrailingSpaces":
                options.trimTrailingSpaces = Boolean.parseBoolean(reader.getValue());
                return true;

            case "isUnixLF":
                options.isUnixLF = Boolean.parseBoolean(reader.getValue());
                return true;

            case "csvPreset":
                options.csvPreset = reader.getValue();
                return true;

        }

        // False tells the caller that this node belongs to no CsvOptions field.
        return false;
    }

    @Override
    public void writeField(Object source, HierarchicalStreamWriter writer, MarshallingContext context) {
        // Unchecked cast: a source that is not a CsvOptions throws ClassCastException.
        writeOptions((CsvOptions) source, writer, context);
    }

    @Override
    public boolean readField(Object target, String parent, HierarchicalStreamReader reader, UnmarshallingContext context) {
        return readOption((CsvOptions) target, parent, reader, context);
    }
}
