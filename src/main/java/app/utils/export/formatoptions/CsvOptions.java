/*
 * Holds the settings shared by CSV export and import and moves them between a PropertyStore scope,
 * a plain Map and the XStream converter set up by registerConverters. The store constructor and
 * save read and write the same fourteen scalar keys under one scope. toMap, fromMap, the copy
 * constructor, equals and hashCode each cover all fields, including the selected fields, header
 * lists and the Boolean and ConversionType arrays. The nested enum decides what an empty field
 * becomes on import and can append it to a RootDocument.
 */
package app.utils.export.formatoptions;

import com.thoughtworks.xstream.XStream;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.math3.util.Pair;

import app.utils.document.RootDocument;
import app.utils.document.DocumentNode;
import app.utils.document.FieldType;
import app.utils.export.ConversionType;
import app.utils.export.OutputFormat;
import app.utils.export.ExportOptions;
import t3.utils.settings.PropertyStore;

/**
 * Represents CSV export or import options. Used by the exporting or importing services
 *
 */
public class CsvOptions implements ExportOptions {

    /**
     * Scope name under which the store constructor reads and save writes; both use it, so saved
     * settings load back.
     */
    private static final String PROPERTY_STORE_NODE_NAME = "CsvOptions";
    /**
     * Replacement for dots
     */
    public static final String DOT_REPLACEMENT = "_";

    /**
     * What an empty CSV field becomes on import. Stored by ordinal.
     */
    public enum EmptyFieldImportStrategy {
        /**
         * Because values are persisted by ordinal, reordering constants reinterprets saved
         * settings; inserting a constant first would make a stored 0 read back as that constant
         * instead of MAKE_NULL. toMap and fromMap use the name and are unaffected.
         */
        MAKE_NULL("Import empty fields as Null"),
        MAKE_EMPTY_STRING("Import empty fields as empty strings"),
        EXCLUDE("Don't include empty fields");

        private final String description;

        EmptyFieldImportStrategy(String description) {
            this.description = description;
        }

        public String getDescription() {
            return description;
        }

        /**
         * The typed value an empty field is imported as; empty when the field is left out.
         */
        public Optional<Pair<FieldType, Object>> makePair() {
            // MAKE_NULL yields (NULL, null) and MAKE_EMPTY_STRING yields (STRING, ""); EXCLUDE
            // falls to the default branch and yields an empty Optional.
            switch (this) {
            case MAKE_NULL:
                return Optional.of(new Pair<>(FieldType.NULL, null));
            case MAKE_EMPTY_STRING:
                return Optional.of(new Pair<>(FieldType.STRING, ""));
            default:
                return Optional.empty();
            }
        }

        /**
         * Adds the field of the given column, which the record lacks, as this strategy says.
         */
        public void addFieldToDocument(List<String> headers, RootDocument doc, int index) {
            // The field name is the header at the given column, so index must lie within headers;
            // with EXCLUDE nothing is appended.
            makePair().ifPresent(pair -> doc.appendField(new DocumentNode(headers.get(index), pair.getFirst(), pair.getSecond())));
        }
    }

    /**
     * Kept when nothing is stored or the stored ordinal cannot be read.
     */
    public EmptyFieldImportStrategy emptyFieldImportStrategy = EmptyFieldImportStrategy.MAKE_NULL;

    /**
     * Boxed, unlike delimiter, and printed with %c in both summaries.
     */
    public Character encapsulator = '"';
    /**
     * Delimiter char (comma, semicolon, etc)
     */
    public char delimiter = ',';

    /**
     * Whether control characters are escaped on export and unescaped on import
     */
    public boolean isEscapeControlChars = false;

    /**
     * Whether null fields are left empty on export
     */
    public boolean exportNullFieldsAsEmptyStrings = true;

    /**
     * Whether to add column headers
     */
    public boolean isAddColHeaders = true;

    /**
     * Selected fields to export. Can be <code>null</code>
     */
    public List<String> selectedFields = new ArrayList<>();

    public boolean noArrays = false;
    public boolean noNestedFields = false;
    /**
     * These three arrays are copied, compared and hashed by content; Arrays.copyOf copies one
     * level deep, which is enough for Boolean and enum elements.
     */
    public Boolean[] skipFields;
    public Boolean[] ignoredFields;
    public ConversionType[] conversionTypes;

    public boolean noHeader = false;
    public int skipLines = 0;
    /**
     * csvHeaders and overwriteHeaders start as null rather than empty lists; the copy constructor
     * keeps that null.
     */
    public List<String> csvHeaders = null;
    public List<String> overwriteHeaders = null;
    public boolean parseError = false;
    public boolean trimLeadingSpaces = false;
    public boolean trimTrailingSpaces = false;

    public boolean isUnixLF = true;

    /**
     * Name of the CSV preset
     */
    public String csvPreset = "Default";

    public OutputFormat getFormat() {
        return OutputFormat.CSV;
    }

    /**
     * Replaces the previous selection with each node's path, in the collection's iteration order.
     */
    public void setSelectedFields(Collection<DocumentNode> documentNodes) {
        selectedFields.clear();
        for (DocumentNode docNode : documentNodes) {
            selectedFields.add(docNode.getPath());
        }
    }

    @Override
    public void generateExportSummary(OutputFormat format, StringBuilder sb) {
        sb.append("Export format:").append("\n\t").append("CSV").append("\n\n");
        // The delimiter goes through escapeJava so an invisible one stays readable: a tab
        // delimiter prints as \t rather than a blank gap.
        sb.append(String.format("\tDelimiter: %s\n\tEncapsulator: %c\n\tEscape control characters: %b\n\tLeave null fields empty: %b\n\tAdd column headers: %b\n",
                StringEscapeUtils.escapeJava(Character.toString(delimiter)),encapsulator,isEscapeControlChars,exportNullFieldsAsEmptyStrings, isAddColHeaders));

        sb.append("\nSelected fields:\n");
        // Lists the stored paths one per tab-indented line; an empty selection leaves only the
        // heading.
        selectedFields.forEach(fld -> {
            sb.append("\t").append(fld).append("\n");
        });
    }

    public CsvOptions(PropertyStore store) {
        // Each read falls back to the value this instance already holds, i.e. the field
        // initializer, when the key is absent.
        PropertyStore csvStore = store.scope(PROPERTY_STORE_NODE_NAME);

        try {
            // A stored ordinal outside the constants, e.g. 7, throws
            // ArrayIndexOutOfBoundsException here; the catch swallows that and any other failure
            // reading the key, leaving MAKE_NULL.
            this.emptyFieldImportStrategy = EmptyFieldImportStrategy.values()[csvStore.getInteger("emptyFieldImportStrategy", this.emptyFieldImportStrategy.ordinal())];
        } catch (Exception e) {
            // ignore
        }
        this.delimiter = csvStore.getChar("delimiter", this.delimiter);
        this.encapsulator = csvStore.getChar("encapsulator", this.encapsulator);
        this.isEscapeControlChars = csvStore.getBoolean("isEscapeControlChars", this.isEscapeControlChars);
        this.exportNullFieldsAsEmptyStrings = csvStore.getBoolean("exportNullFieldsAsEmptyStrings", this.exportNullFieldsAsEmptyStrings);
        this.isAddColHeaders = csvStore.getBoolean("isAddColHeaders", this.isAddColHeaders);
        this.noArrays = csvStore.getBoolean("noArrays", this.noArrays);
        this.noNestedFields = csvStore.getBoolean("noNestedFields", this.noNestedFields);
        this.noHeader = csvStore.getBoolean("noHeader", this.noHeader);
        this.parseError = csvStore.getBoolean("parseError", this.parseError);
        this.trimLeadingSpaces = csvStore.getBoolean("trimLeadingSpaces", this.trimLeadingSpaces);
        this.trimTrailingSpaces = csvStore.getBoolean("trimTrailingSpaces", this.trimTrailingSpaces);
        this.isUnixLF = csvStore.getBoolean("isUnixLF", this.isUnixLF);
        this.csvPreset = csvStore.getProperty("csvPreset", this.csvPreset);
    }

    /**
     * Leaves every field at its initializer default; fromMap starts from this and then overwrites
     * all fields.
     */
    public CsvOptions() {
    }

    public CsvOptions(CsvOptions copyFrom) {
        // Lists and arrays are duplicated so later changes to one instance's collections don't
        // show in the other, while nulls stay null.
        this.emptyFieldImportStrategy = copyFrom.emptyFieldImportStrategy;
        this.delimiter = copyFrom.delimiter;
        this.encapsulator = copyFrom.encapsulator;
        this.isEscapeControlChars = copyFrom.isEscapeControlChars;
        this.exportNullFieldsAsEmptyStrings = copyFrom.exportNullFieldsAsEmptyStrings;
        this.isAddColHeaders = copyFrom.isAddColHeaders;
        this.selectedFields = (copyFrom.selectedFields != null ? new ArrayList<>(copyFrom.selectedFields) : null);
        this.noArrays = copyFrom.noArrays;
        this.noNestedFields = copyFrom.noNestedFields;
        this.skipFields = copyFrom.skipFields != null ? Arrays.copyOf(copyFrom.skipFields, copyFrom.skipFields.length) : null;
        this.ignoredFields = copyFrom.ignoredFields != null ? Arrays.copyOf(copyFrom.ignoredFields, copyFrom.ignoredFields.length) : null;
        this.conversionTypes = copyFrom.conversionTypes != null ? Arrays.copyOf(copyFrom.conversionTypes, copyFrom.conversionTypes.length) : null;
        this.noHeader = copyFrom.noHeader;
        this.skipLines = copyFrom.skipLines;
        this.csvHeaders = copyFrom.csvHeaders != null ? new ArrayList<>(copyFrom.csvHeaders) : null;
        this.overwriteHeaders = copyFrom.overwriteHeaders != null ? new ArrayList<>(copyFrom.overwriteHeaders) : null;
        this.parseError = copyFrom.parseError;
        this.trimLeadingSpaces = copyFrom.trimLeadingSpaces;
        this.trimTrailingSpaces = copyFrom.trimTrailingSpaces;
        this.isUnixLF = copyFrom.isUnixLF;
        this.csvPreset = copyFrom.csvPreset;
    }

    /**
     * Writes the same keys the store constructor reads; selectedFields, skipLines, the header
     * lists and the arrays are not part of this store.
     */
    public void save(PropertyStore store) {
        PropertyStore csvStore = store.scope(PROPERTY_STORE_NODE_NAME);
        // Written as the ordinal to match the index lookup in the store constructor.
        csvStore.setProperty("emptyFieldImportStrategy", this.emptyFieldImportStrategy.ordinal());
        csvStore.setProperty("delimiter", this.delimiter);
        csvStore.setProperty("encapsulator", this.encapsulator);
        csvStore.setProperty("isEscapeControlChars", this.isEscapeControlChars);
        csvStore.setProperty("exportNullFieldsAsEmptyStrings", this.exportNullFieldsAsEmptyStrings);
        csvStore.setProperty("isAddColHeaders", this.isAddColHeaders);
        csvStore.setProperty("noArrays", this.noArrays);
        csvStore.setProperty("noNestedFields", this.noNestedFields);
        csvStore.setProperty("noHeader", this.noHeader);
        csvStore.setProperty("parseError", this.parseError);
        csvStore.setProperty("trimLeadingSpaces", this.trimLeadingSpaces);
        csvStore.setProperty("trimTrailingSpaces", this.trimTrailingSpaces);
        csvStore.setProperty("isUnixLF", this.isUnixLF);
        csvStore.setProperty("csvPreset", this.csvPreset);
    }

    public String getImportSummary() {
        // The no* flags are inverted for display, so noArrays = false prints Detect arrays: true.
        return String.format("\n\tDelimiter: %s\n\tEncapsulator: %c\n\tUnescape control characters: %b\n\tHandle empty fields: %s\n\tDetect arrays: %b\n\tInfer document structure: %b\n\tTrim leading spaces: %b\n\tTrim trailing spaces: %b\n\tSkip first <n> lines: %d",
                StringEscapeUtils.escapeJava(Character.toString(delimiter)),encapsulator,isEscapeControlChars, emptyFieldImportStrategy.getDescription(), !noArrays, !noNestedFields, trimLeadingSpaces, trimTrailingSpaces, skipLines);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CsvOptions that = (CsvOptions) o;
        // Lists are compared with Objects.equals and arrays with Arrays.equals, so two separately
        // built instances with the same contents are equal.
        return
                delimiter == that.delimiter
                && encapsulator == that.encapsulator
                && isEscapeControlChars == that.isEscapeControlChars
                && exportNullFieldsAsEmptyStrings == that.exportNullFieldsAsEmptyStrings
                && isAddColHeaders == that.isAddColHeaders
                && noArrays == that.noArrays
                && noNestedFields == that.noNestedFields
                && noHeader == that.noHeader
                && skipLines == that.skipLines
                && parseError == that.parseError
                && trimLeadingSpaces == that.trimLeadingSpaces
                && trimTrailingSpaces == that.trimTrailingSpaces
                && isUnixLF == that.isUnixLF
                && csvPreset.equals(that.csvPreset)
                && emptyFieldImportStrategy == that.emptyFieldImportStrategy
                && Objects.equals(selectedFields, that.selectedFields)
                && Arrays.equals(skipFields, that.skipFields)
                && Arrays.equals(ignoredFields, that.ignoredFields)
                && Arrays.equals(conversionTypes, that.conversionTypes)
                && Objects.equals(csvHeaders, that.csvHeaders)
                && Objects.equals(overwriteHeaders, that.overwriteHeaders);
    }

    @Override
    public int hashCode() {
        // Covers the same fields equals compares, so equal instances hash alike.
        int result = Objects.hash(emptyFieldImportStrategy, delimiter, encapsulator, isEscapeControlChars, exportNullFieldsAsEmptyStrings, isAddColHeaders, selectedFields, noArrays, noNestedFields, noHeader, skipLines, csvHeaders, overwriteHeaders, parseError, trimLeadingSpaces, trimTrailingSpaces, isUnixLF, csvPreset);
        // Arrays are folded in with Arrays.hashCode and the usual 31 multiplier instead of going
        // through Objects.hash, which would hash them by identity and disagree with the
        // Arrays.equals checks in equals.
        result = 31 * result + Arrays.hashCode(skipFields);
        result = 31 * result + Arrays.hashCode(ignoredFields);
        result = 31 * result + Arrays.hashCode(conversionTypes);
        return result;
    }

    /**
     * Builds a raw map of every field for fromMap to read back. The strategy and conversion types
     * become enum names, so the map does not depend on constant order, while the lists and Boolean
     * arrays are put in as the same objects, not copies.
     */
    public Map toMap() {
        Map map = new HashMap();
        map.put("emptyFieldImportStrategy", emptyFieldImportStrategy.name());
        map.put("delimiter", delimiter);
        map.put("encapsulator", encapsulator);
        map.put("isEscapeControlChars",isEscapeControlChars);
        map.put("exportNullFieldsAsEmptyStrings", exportNullFieldsAsEmptyStrings);
        map.put("isAddColHeaders", isAddColHeaders);
        map.put("selectedFields", selectedFields);
        map.put("noArrays", noArrays);
        map.put("noNestedFields", noNestedFields);
        map.put("skipFields", skipFields);
        map.put("ignoredFields", ignoredFields);
        List strConts = conversionTypes != null ? new ArrayList() : null;
        // Null conversionTypes are stored as null; null entries are kept so positions survive
        // conversion back, e.g. [A, null, B] returns as [A, null, B].
        for (ConversionType conType : conversionTypes != null ? conversionTypes : new ConversionType[0]) {
            strConts.add(conType != null ? conType.name() : null);
        }

        // Null when conversionTypes is null, otherwise a list of the same length.
        map.put("conversionTypes", strConts);
        map.put("noHeader", noHeader);
        map.put("skipLines", skipLines);
        map.put("csvHeaders", csvHeaders);
        map.put("overwriteHeaders", overwriteHeaders);
        map.put("parseError", parseError);
        map.put("trimLeadingSpaces", trimLeadingSpaces);
        map.put("trimTrailingSpaces", trimTrailingSpaces);
        map.put("isUnixLF", isUnixLF);
        map.put("csvPreset", csvPreset);
        return map;
    }

    /**
     * Expects the keys and value types toMap produces: each boolean, char and int key must be
     * present, since casting a missing value to a primitive throws NullPointerException and a
     * value of another type throws ClassCastException. An unknown strategy name makes valueOf
     * throw IllegalArgumentException.
     */
    public static CsvOptions fromMap(Map map) {
        EmptyFieldImportStrategy emptyFieldImportStrategy = EmptyFieldImportStrategy.valueOf((String) map.get("emptyFieldImportStrategy"));
        // The cast to char works because toMap stores delimiter autoboxed as a Character.
        char delimiter = (char) map.get("delimiter");
        Character encapsulator = (Character) map.get("encapsulator");
        boolean isEscapeControlChars = (boolean) map.get("isEscapeControlChars");
        boolean exportNullFieldsAsEmptyStrings = (boolean) map.get("exportNullFieldsAsEmptyStrings");
        boolean isAddColHeaders = (boolean) map.get("isAddColHeaders");
        List<String> selectedFields = (List<String>) map.get("selectedFields");
        boolean noArrays = (boolean) map.get("noArrays");
        boolean noNestedFields = (boolean) map.get("noNestedFields");
        // Arrays and lists are taken as they are, not copied, so the result shares them with the
        // map.
        Boolean[] skipFields = (Boolean[]) map.get("skipFields");
        Boolean[] ignoredFields = (Boolean[]) map.get("ignoredFields");
        List<String> intConts = (List<String>) map.get("conversionTypes");
        // A missing conversionTypes entry leaves the types null; null names stay null entries.
        ConversionType[] conversionTypes = intConts != null ? intConts.stream().map(s -> s != null ? ConversionType.valueOf(s) : null).toArray(ConversionType[]::new) : null;
        boolean noHeader = (boolean) map.get("noHeader");
        int skipLines = (int) map.get("skipLines");
        List<String> csvHeaders = (List<String>) map.get("csvHeaders");
        List<String> overwriteHeaders = (List<String>) map.get("overwriteHeaders");
        boolean parseError = (boolean) map.get("parseError");
        boolean trimLeadingSpaces = (boolean) map.get("trimLeadingSpaces");
        boolean trimTrailingSpaces = (boolean) map.get("trimTrailingSpaces");
        boolean isUnixLF = (boolean) map.get("isUnixLF");
        String csvPreset = (String) map.get("csvPreset");

        // Starts from defaults, then assigns every field, so no initializer value survives.
        CsvOptions csvOptions = new CsvOptions();
        csvOptions.emptyFieldImportStrategy = emptyFieldImportStrategy;
        csvOptions.delimiter = delimiter;
        csvOptions.encapsulator = encapsulator;
        csvOptions.isEscapeControlChars = isEscapeControlChars;
        csvOptions.exportNullFieldsAsEmptyStrings = exportNullFieldsAsEmptyStrings;
        csvOptions.isAddColHeaders = isAddColHeaders;
        csvOptions.selectedFields = selectedFields;
        csvOptions.noArrays = noArrays;
        csvOptions.noNestedFields = noNestedFields;
        csvOptions.skipFields = skipFields;
        csvOptions.ignoredFields = ignoredFields;
        csvOptions.conversionTypes = conversionTypes;
        csvOptions.noHeader = noHeader;
        csvOptions.skipLines = skipLines;
        csvOptions.csvHeaders = csvHeaders;
        csvOptions.overwriteHeaders = overwriteHeaders;
        csvOptions.parseError = parseError;
        csvOptions.trimTrailingSpaces = trimTrailingSpaces;
        csvOptions.trimLeadingSpaces = trimLeadingSpaces;
        csvOptions.isUnixLF = isUnixLF;
        csvOptions.csvPreset = csvPreset;
        return csvOptions;
    }

    /**
     * Registers CsvConverterRegistry on the given XStream and aliases the class, so it serializes
     * under the element name CsvOptions instead of its fully qualified class name.
     */
    public static void registerConverters(XStream stream) {
        stream.registerConverter(new CsvConverterRegistry());
        stream.aliasType("CsvOptions", CsvOptions.class);
    }
}
