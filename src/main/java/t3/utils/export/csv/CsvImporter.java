package t3.utils.export.csv;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;
import org.apache.commons.math3.util.Pair;
import org.pmw.tinylog.Logger;

import app.utils.TextUtils;
import app.utils.document.ArrayNode;
import app.utils.document.Container;
import app.utils.document.RootDocument;
import app.utils.document.DocumentNode;
import app.utils.document.FieldType;
import app.utils.document.ObjectNode;
import app.utils.export.StringSource;
import app.utils.export.DataSource;
import app.utils.export.FileSource;
import app.utils.export.formatoptions.CsvOptions;
import app.utils.export.formatoptions.CsvOptions.EmptyFieldImportStrategy;

public final class CsvImporter {
    private final DataSource source;
    private long size; // total size of the source
    private Throwable throwable = null;
    final CsvOptions options;
    private CSVParser parser;
    private CSVFormat format;
    private BufferedReader reader;
    private int columnCount; // number of columns
    private List<String> headers = null; // list of headers as in CSV (may be replaced with another list of actual column names)
    private List<CSVRecord> pendingRecords = new ArrayList<>(); // records that should be used in import before the file
    private long offset; // offset position in CSV file in characters
    private Map<String, Map<Integer, Integer>> arrayIndexMap; // maps array field paths (e.g. a.b.c) to CSV column numbers and array indexes

    /**
     * Constructs the Importer for CSV
     * @param source data source (e.g. file or string)
     * @param options CSV import options
     * @throws IOException if the source cannot be read
     */
    public CsvImporter(DataSource source, CsvOptions options) throws IOException {
        reader = new BufferedReader(source.getReader());
        this.options = options;
        this.source = source;
        this.size = source.getSize();
    }

    public static CsvImporter fromFile(String source, CsvOptions options) throws IOException {
        return new CsvImporter(new FileSource(source), options);
    }

    public static CsvImporter fromText(String source, CsvOptions options) throws IOException {
        return new CsvImporter(new StringSource(source), options);
    }

    private void setHeaders(ArrayList<String> headers) {
        this.headers = headers;
        this.columnCount = headers.size();
    }

    public List<String> getHeaders() {
        return headers;
    }

    /**
     * Checks if parse error occurred during parsing CSV
     * @return true if CSV is malformed
     */
    public boolean isParseError() {
        return options.parseError;
    }

    public CsvOptions getOptions() {
        return options;
    }


    /**
     * Initialize CSV parser
     * @throws IOException if fails to parse CSV headers
     */
    private void initParser() throws IOException {
        // parseError stays true if header parsing throws, so callers that catch the failure see
        // the importer as malformed and switch to whole-line mode.
        options.parseError = true; // we set it to 'true', and then to 'false' at the end of the initializer to indicate that everything is OK
        pendingRecords.clear(); // clear pending records list
        format = CSVFormat.DEFAULT
                .withDelimiter(options.delimiter)
                .withQuote(options.encapsulator);
        if (options.isEscapeControlChars) {
            format = format.withEscape('\\');
        }
        if (!options.noHeader) {
            format = format.withHeader();
        }
        parser = new CSVParser(reader, format);
        readHeaders();
        options.parseError = false;
    }

    private void initFlatMode() throws IOException {
        options.parseError = true; // we set it in 'true' and then in 'false' to indicate that everything is OK
        options.noNestedFields = true; // nested fields are not allowed in the flat mode
        pendingRecords.clear(); // parser is screwed anyway
        // Flat mode treats each physical line as one document with a single string field, so
        // quoted values spanning lines are split.
        columnCount = 1; // single column (string) mode, each string corresponds to a document
        headers = new ArrayList<>();
        if (options.noHeader) {
            headers.add("Field_0");
        }
        else {
            // With a header, the first raw line becomes the only field name, even if it contains
            // delimiters.
            headers.add(readLines(1).get(0));
        }
        options.csvHeaders = headers;
    }

    /**
     * Reads CSV headers; should be called right after CSV parser initialization
     * @throws IOException if CSV headers are malformed or missing
     * @see #initParser()
     */
    private void readHeaders() throws IOException {
        assert parser != null && format != null && reader != null;
        if (options.noHeader) {
            try {
                CSVRecord record = parser.iterator().next();
                // The first record is consumed to learn the column count, so it is kept here and
                // replayed before the parser's remaining records by importDocuments, readRows and
                // readDocuments.
                pendingRecords.add(record); // this record should be included into the resulting collection unless terminated early
                // Column count comes from the first record only; later records with more columns
                // lose the extras, and shorter ones go through the empty-field strategy in
                // buildDocument.
                columnCount = record.size(); // size (number of columns) is defined based on the first record
                headers = new ArrayList<>(columnCount);
                for (int i = 0; i < columnCount; i++) {
                    headers.add("Field_" + i);
                }
            }
            catch (NoSuchElementException ex) {
                throw new IOException(ex);
            }
        }
        else {
            Map<String, Integer> headerMap = parser.getHeaderMap();
            if (headerMap == null) {
                throw new IOException("Cannot parse header");
            }
            columnCount = headerMap.size();
            headers = new ArrayList<>(columnCount);
            // initialize empty array list of size [columnCount] and put headers to where they are in the CSV file
            for (Map.Entry<String, Integer> entry: headerMap.entrySet()) {
                String trimmed = trimValue(entry.getKey());
                // Inserting at the header's own column index keeps the list in CSV order; this
                // relies on the header map's iteration order matching column order, or add(index)
                // can go out of range.
                headers.add(entry.getValue(), trimmed);
            }
            // build the index of array fields found in the headers
            arrayIndexMap = TypeDetector.buildNestedIndexes(headers);
        }
        assert headers != null;
        // The same list object is shared with the options, so edits made through the options are
        // seen by this importer.
        options.csvHeaders = headers; // headers can be edited here
    }


    /**
     * Imports documents using a document consumer
     * @param consumer a consumer for documents
     * @throws InterruptedException if the process was interrupted by a thread
     * @throws ImportException if a document failed to import
     */
    public final void importDocuments(DocumentConsumer consumer)
            throws InterruptedException, ImportException {
        assert headers != null;
        // After a failed strict parse the CSV parser is not usable, so lines are read straight
        // from the reader instead; no records were buffered in that state.
        if (options.parseError) {
            assert pendingRecords.isEmpty();
            importRawLines(consumer);
            return;
        }

        try {
            // process unparsed records in the collection
            for (CSVRecord record : pendingRecords) {
                if (Thread.currentThread().isInterrupted()) {
                    throw new InterruptedException("CSV document importer is interrupted");
                }
                importRecord(record, consumer);
            }
            // Cleared so that a later call does not import the buffered first record twice.
            pendingRecords.clear();
            for (CSVRecord record : parser) {
                importRecord(record, consumer);
            }
        }
        finally {
            // The parser and reader are always closed, even on error or interruption; rewind or
            // init must be called before importing again.
            close(); // close files
        }
    }

    private void importRawLines(DocumentConsumer consumer) throws InterruptedException, ImportException {
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                RootDocument doc = new RootDocument();
                putValue(doc, headers.get(0), line);
                consumer.accept(doc);
                // The offset adds line lengths without line terminators, so it runs behind the
                // character position in the source by one or two characters per line.
                offset += line.length();
            }
        }
        catch(IOException ex) {
            // Wrapped unchecked because the consumer contract only allows ImportException and
            // InterruptedException.
            throw new RuntimeException(ex);
        }
    }

    /**
     * imports data to a document
     * @param record CSV record with data
     * @param consumer consumer of a CSV record
     * @throws InterruptedException if the iterator is interrupted
     * @throws ImportException if the document failed to import
     */
    private void importRecord(CSVRecord record, DocumentConsumer consumer)
            throws InterruptedException, ImportException {
        RootDocument doc = buildDocument(record);
        // The offset is the start of the current record, taken after the document is built so that
        // a failing record does not advance it.
        offset = record.getCharacterPosition(); // required for counting and reporting
        consumer.accept(doc);
    }

    /**
     * Build a document from CSV record
     * @param record CSV record object
     * @return non-null document
     */
    private RootDocument buildDocument(CSVRecord record) {
        RootDocument doc = new RootDocument();
        for (int i = 0; i < columnCount; i++) {
            // Both flag arrays are indexed by column and must hold at least columnCount entries
            // when set.
            if ((options.skipFields != null && options.skipFields[i]) ||
                    (options.ignoredFields!= null && options.ignoredFields[i])) {
                continue;
            }
            if (i >= record.size()) { // the index is out of bounds
                // A record shorter than the header falls here; missing columns are handed to the
                // empty-field strategy rather than read.
                options.emptyFieldImportStrategy.addFieldToDocument(headers, doc, i);
                continue;
            }
            // Empty values are dropped only under EXCLUDE; every other strategy passes them on to
            // type conversion.
            if (!record.get(i).isEmpty() || options.emptyFieldImportStrategy != EmptyFieldImportStrategy.EXCLUDE) { // ignore empty field
                String fullName = headers.get(i);
                if (options.noArrays || !isArrayField(fullName)) {
                    putValue(doc, fullName, trimValue(record.get(i)));
                }
                else {
                    setNestedValue(doc, fullName, record);
                }
            }
        }
        // Removing empty arrays runs once per document, after all columns are set, because array
        // slots are filled column by column.
        if (options.noArrays == false) {
            removeEmptyArrays(doc);
        }
        return doc;
    }

    private RootDocument buildDocumentSafe(CSVRecord record) {
        RootDocument document;
        try {
            document = buildDocument(record);
        }
        catch(Exception e) {
            document = new RootDocument();
            final DocumentNode errorNode = new DocumentNode("error", FieldType.STRING,
                    e.getLocalizedMessage() + "\nThe document will ignored during import");
            document.appendField(errorNode);
        }
        return document;
    }

    /**
     * Check if the given name corresponds to an array field or a nested field,
     * e.g. test[2][1]
     * @param name a field full name as in CSV header
     * @return true if it's an array field
     */
    private boolean isArrayField(String name) {
        // retrieve prefixes of the given name as they are stored in array map ("test.arr1" for "test.arr1[1]")
        Set<String> prefixes = TypeDetector.dotPrefixes(name).stream().collect(Collectors.toSet());
        if (arrayIndexMap == null || prefixes.isEmpty()) {
            return false;
        }
        prefixes.retainAll(arrayIndexMap.keySet());
        // A name is an array field when any of its dot prefixes is an indexed path from the header
        // index.
        if (prefixes.isEmpty()) {
            return false;
        }
        return true;
    }

    private boolean isIndexedField(String dotName) {
        if (arrayIndexMap == null) {
            return false;
        }
        return arrayIndexMap.containsKey(dotName);
    }

    /**
     * Set values of a CSV record to a document according to nested JSON structure (e.g. test[0].test1[1].value=10)
     * @param doc document to modify
     * @param fullName full name of a field to store (e.g. "test1.test2.test3")
     * @param record CSV record to extract
     */
    private void setNestedValue(RootDocument doc, String fullName, CSVRecord record) {
        assert doc != null;
        Container container = doc;
        // A part of the name may be a bare index, e.g. "a.0.b", where "0" addresses a slot of
        // array "a".
        String[] names = fullName.split("\\."); // split name into parts
        for (int ni = 0; ni < names.length - 1; ni++) {
            String name = names[ni];
            DocumentNode next = container.getChild(name);
            // dotName is the path up to and including the current part, the key used in
            // arrayIndexMap.
            String dotName = TypeDetector.joinRange(names, 0, ni);
            if (next == null) { // create it if it's not exists
                if (isIndexedField(dotName)) { // is array? Then add array node
                    int arrSize = arrayIndexMap.get(dotName).size();
                    next = new ArrayNode(name, arrSize);
                }
                else { // not an array: create object
                    next = new ObjectNode(name);
                }
                if (container instanceof ObjectNode) {
                    ((ObjectNode) container).appendField(next);
                }
                else if (container instanceof  ArrayNode) {
                    ((ArrayNode) container).setAt(name, next);
                }
            }
            // check if we have an array -> object conversion (i.e. field test[0] is encountered, when there's a field test[0].a
            if (container.getType() == FieldType.ARRAY && isIndexedField(dotName) && next.getType() == FieldType.OBJECT ) {
                int size = arrayIndexMap.get(dotName).size();
                next = new ArrayNode("placeholder", size); // create array node instead
                ((ArrayNode) container).setAt(name, next);
            }
            // assume it's either an array or a document or field is skipped
            if (next.getType() == FieldType.ARRAY) {
                container = (ArrayNode) next;
            }
            else if (next.getType() == FieldType.OBJECT){
                container = (ObjectNode) next;
            }
            else {
                // Only array and object nodes can hold children; a scalar already at this path
                // means two headers clash.
                throw new RuntimeException("Logic error: unexpected child element type " + next.getType());
            }

        }
        // get actual data
        if (container != null) {
            String name = names[names.length - 1];
            // The value is looked up by header name, which needs a header map; without headers
            // isArrayField never matches, because arrayIndexMap stays null.
            String str = trimValue(record.get(fullName));
            Object value = str;
            FieldType ldt = FieldType.STRING;
            if (options.conversionTypes != null) {
                // convert to specified type
                int index = headers.indexOf(fullName);
                Optional<Pair<FieldType, Object>> opt = TypeDetector.parseValueOrEmpty(options.conversionTypes[index],
                        str, options.emptyFieldImportStrategy);
                if (!opt.isPresent())
                    return;
                ldt = opt.get().getFirst();
                value = opt.get().getSecond();
            }
            if (container.getType() == FieldType.OBJECT) {
                ((ObjectNode) container).appendField(new DocumentNode(names[names.length - 1], ldt, value));
            }
            else if (container.getType() == FieldType.ARRAY) {
                String dotNamePrefix = TypeDetector.joinRange(names, 0, names.length - 2);
                // This lookup fails with an exception when the last part is not a number or the
                // index is unknown; the result itself is not used.
                int i = arrayIndexMap.get(dotNamePrefix).get(Integer.parseInt(name));
                // just insert some node; the actual indexing happens later
                ((ArrayNode)container).setAt(name, new DocumentNode("irrelevant", ldt, value));
            }
        }
    }

    /**
     * Convenience method for storing document fields
     * @param doc document
     * @param fullName name of a field
     * @param value field value
     */
    private void putValue(RootDocument doc, String fullName, String value) {
        assert doc != null;
        Object typedValue = value;
        FieldType ldt = FieldType.STRING;
        // parse value according to type
        if (options.conversionTypes != null) {
            assert headers != null;
            int index = headers.indexOf(fullName); // find where type is stored
            // A name missing from the headers has no conversion type and is skipped without
            // storing anything.
            if (index == -1)
                return;
            Optional<Pair<FieldType, Object>> opt = TypeDetector.parseValueOrEmpty(options.conversionTypes[index],
                    value, options.emptyFieldImportStrategy);
            if (!opt.isPresent())
                return; // if field is empty, then skip
            ldt = opt.get().getFirst();
            typedValue = opt.get().getSecond();
        }
        String headerName = options.overwriteHeaders == null
                ? fullName
                : options.overwriteHeaders.get(headers.indexOf(fullName));
        if (headerName.contains(".") == false) {
            doc.appendField(new DocumentNode(headerName, ldt, typedValue));
        }
        else if (options.noNestedFields) {
            // With nested fields off, dots become underscores, e.g. "a.b" is stored as "a_b".
            doc.appendField(new DocumentNode(headerName.replaceAll("\\.","_"), ldt, typedValue));
        }
        else {
            String[] names = headerName.split("\\.");
            ObjectNode container = doc;
            for (int ni = 0; ni < names.length - 1; ni++) {
                String name = names[ni];
                DocumentNode next = container.getChild(name);
                if (next == null) { // create it if it's not exists
                    next = new ObjectNode(name);
                    container.appendField(next);
                }
                if (next instanceof ObjectNode) {
                    container = (ObjectNode) next;
                } else { // not a JSON? conflict!
                    // A dotted name whose prefix is already a scalar field, e.g. "a" and "a.b",
                    // cannot be nested.
                    throw new IllegalArgumentException("Cannot create JSON");
                }
            }
            if (container != null) {
                container.appendField(new DocumentNode(names[names.length - 1], ldt, typedValue));
            }
        }
    }

    /**
     * Reads given number of CSV rows to return back raw text rows
     * @param amount how many rows should read
     * @return a list of rows; can be empty
     * @throws IOException in case of I/O error
     */
    public List<List<String>> readRows(int amount) throws IOException {
        List<List<String>> rows = new ArrayList<>();
        if (options.parseError) {
            readLines(amount).forEach(s -> {
                List<String> dummyRow = new ArrayList<>();
                dummyRow.add(s);
                rows.add(dummyRow);
            });
            return rows;
        }
        // The buffered first record comes before the parser's records but does not count against
        // amount, so up to amount + 1 rows can be returned.
        List<CSVRecord> records = new ArrayList<>(pendingRecords);
        pendingRecords.clear();
        int counter = 0;
        for (CSVRecord record : parser) {
            records.add(record);
            counter++;
            // amount of zero or less never matches, so the whole remaining source is read.
            if (counter == amount) // limit used here, or else parser will read all the file
                break;
        }
        records.forEach(record -> {
           List<String> row = new ArrayList<>();
           record.forEach(row::add);
           rows.add(row);
        });
        return rows;
    }

    /**
     * Read given number of CSV entries to return a list of documents
     * Useful for previewing result data
     * @param amount how many records should be read
     * @return a non-null list of documents
     */
    public List<RootDocument> readDocuments(int amount) {
        if (options.parseError) {
            return readRawDocuments(amount);
        }
        List<RootDocument> documents = new ArrayList<>();
        int i = 0;
        for (CSVRecord record : pendingRecords) {
            documents.add(buildDocumentSafe(record));
            // Pending records count toward the limit here, unlike readRows.
            if (++i == amount) {
                break;
            }
        }
        pendingRecords.clear();
        if (i > 0 && i == amount) {
            return documents;
        }
        for (CSVRecord record : parser) {
            documents.add(buildDocumentSafe(record));
            if (++i == amount) { // limit used here, or else parser will read all the file
                break;
            }
        }
        return documents;
    }

    /**
     * Read given number of raw lines to return {@link RootDocument} list; relies on {@link BufferedReader#lines()} method
     * @param amount amount of lines
     * @return a list of documents
     */
    private List<RootDocument> readRawDocuments(int amount) {
        List<RootDocument> documents = new ArrayList<>();
        assert pendingRecords.isEmpty();
        // The reader is consumed; after this call only rewind or init restarts from the top.
        reader.lines().limit(amount).forEach(s -> {
            RootDocument doc = new RootDocument();
            putValue(doc, headers.get(0), s);
            documents.add(doc);
        });
        return documents;
    }

    /**
     * Read lines directly from reader
     * @param amount number of lines to read
     * @return a list of raw lines; can be empty
     * @throws IOException in case of I/O error
     */
    private List<String> readLines(int amount) throws IOException {
        List<String> lines = new ArrayList<>();
        String line;
        int i = 0;
        while (i++ < amount && (line = reader.readLine()) != null) {
            lines.add(line);
        }
        return lines;
    }

    /**
     * Removes empty object elements from the array nodes of the document
     * @param doc document tree to process
     */
    private void removeEmptyArrays(RootDocument doc) {
    // iterate over array nodes and check if they are empty
        Container container = doc;
        if (arrayIndexMap == null)
            return;
        for (Map.Entry<String, Map<Integer, Integer>> entry: arrayIndexMap.entrySet()) {
            String[] prefixes = entry.getKey().split("\\.");
            // container is reset for each entry, so every path is resolved from the document root.
            container = doc;
            for (int i = 0; i < prefixes.length; i++) {
                DocumentNode child = container.getChild(prefixes[i]);
                if (child == null) {
                    // A missing path component ends the whole cleanup, so later map entries are
                    // not checked for this document.
                    return; // field is not found
                }
                if (child.getType() == FieldType.ARRAY) {
                    container = (ArrayNode) child;
                }
                else if (child.getType() == FieldType.OBJECT) {
                    container = (ObjectNode)child;
                }
                else {
                    throw new RuntimeException("Logic error");
                }
            }
            assert container instanceof ArrayNode;
            ArrayNode arrayNode = (ArrayNode) container;
            int size = entry.getValue().size();
            for (int i = 0 ; i < size; i++) {
                DocumentNode at = arrayNode.getElement(i);
                // if the element is an object without children -> remove
                if (at instanceof ObjectNode) {
                    if (at.hasChildren() == false) {
                        // The index steps back after removal so the element shifted into slot i is
                        // checked next.
                        arrayNode.removeAt(i--);
                        size--;
                    }
                }
            }
        }
    }

    /**
     * Returns current position of document's entry in the source
     * @return char position in CSV
     */
    public long getOffset() {
        return offset;
    }

    /**
     * Trim string value according to the import options
     * @param value value to trim (line, headers, etc.)
     * @return trimmed string
     */
    private String trimValue(String value) {
        if (options.trimLeadingSpaces && options.trimTrailingSpaces) {
            return value.trim();
        } else if (options.trimLeadingSpaces) {
            return TextUtils.stripLeading(value);
        } else if (options.trimTrailingSpaces) {
            return TextUtils.stripTrailing(value);
        }
        return value;
    }

    /**
     * Closes parser
     */
    public void close() {
        try {
            if (parser != null) {
                parser.close();
            }
            if (reader != null) {
                reader.close();
            }
        } catch (IOException ex) {
            Logger.warn(ex);
        }
    }

    public long getSize() {
        return size;
    }

    private void reinitIfNeeded(boolean toDocuments) throws IOException {
        // A document import always retries strict parsing; a row preview keeps flat mode after a
        // parse error.
        if (toDocuments || !isParseError()) {
            init();
        }
        else {
            initFlat();
        }
    }

    /**
     * Reset iterator by reopening the file and skip initial lines
     * @throws IOException in case of I/O error
     */
    public void reinitialize() throws IOException {
        reinitIfNeeded(true);
    }


    /**
     * Reset iterator by reopening the file and skip initial lines
     * @throws IOException in case of I/O error
     */
    public void rewind() throws IOException {
        close();
        reader = new BufferedReader(source.getReader());
        skipLines(reader, options.skipLines);
        // save current headers and re-init parser
        List<String> currentHeaders = options.csvHeaders;
        if (options.parseError) {
            initFlatMode();
        }
        else {
            initParser();
        }
        // Trimmed copies become the working headers while the options keep the untrimmed saved
        // list.
        setHeaders(currentHeaders.stream().map(this::trimValue).collect(Collectors.toCollection(ArrayList::new)));
        options.csvHeaders = currentHeaders;
    }

    public void initFlat() throws IOException {
        close();
        reader = new BufferedReader(source.getReader());
        skipLines(reader, options.skipLines);
        initFlatMode();
    }

    /**
     * Initialize CSV importer: open the source, skip lines if necessary, parse headers. Strictly attempts to parse CSV
     * lines as per parser settings
     * @throws IOException CSV error
     */
    public void init() throws IOException {
        try {
            if (reader != null) {
                reader.close();
            }
            reader = new BufferedReader(source.getReader());
            skipLines(reader, options.skipLines);
            initParser();
        } catch (Throwable e) {
            // strict parsing failed: fall back to whole-line import
            reader = new BufferedReader(source.getReader());
            skipLines(reader, options.skipLines);
            initFlatMode();
            // The error is kept for the caller to show instead of being thrown; the importer stays
            // usable in flat mode.
            throwable = e;
            // nicer CSV error
            if (e.getMessage().startsWith("The header contains a duplicate name")) {
                throwable = new Exception(TypeDetector.rewriteErrorColumns(e.getMessage()), e);
            }
            assert isParseError();
        }
    }

    /**
     * Initialize CSV importer with specific parsing mode: strict or flat
     * @param forceStrict if true, strict parsing is always attempted; otherwise flat mode is kept after a parse error
     * @throws IOException in case of I/O error
     */
    public void init(boolean forceStrict) throws IOException {
        if (forceStrict || !options.parseError) {
            init();
        }
        else {
            // Flat mode reopens the source and skips the initial lines before reading the header.
            initFlat();
        }
    }

    /**
     * Skips some lines in a file
     * @param reader reader to skip lines in
     * @param skipLines number of lines to skip
     */
    private static void skipLines(BufferedReader reader, int skipLines) {
        if (skipLines > 0) {
            // The stream is limited and drained only to advance the reader; the lines are
            // discarded.
            reader.lines().limit(skipLines).forEach(s -> { });
        }
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public void setThrowable(Throwable throwable) {
        this.throwable = throwable;
    }

}
