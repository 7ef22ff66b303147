package db.veltavio;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Spliterator;
import java.util.Spliterators;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

import org.pmw.tinylog.Logger;

import app.veltavio.schema.Row;
import app.utils.document.RootDocument;
import t3.utils.export.policy.DocumentExportException;
import t3.utils.export.policy.FieldExportException;

/**
 * Wraps a ResultCursor, turning each SQL Row object into a RootDocument.
 */
public class DocumentCursor implements AutoCloseable, Iterator<RootDocument> {

    /**
     * The database cursor to read from.
     */
    private final ResultCursor resultSet;

    /**
     * Settings passed on when building documents.
     */
    private final ExportSettings typeMap;

    /**
     * Field names passed on when building documents.
     */
    private final List fieldNames;

    public DocumentCursor(ResultCursor resultSet, ExportSettings typeMap, List fieldNames) {
        this.resultSet = Objects.requireNonNull(resultSet);
        this.typeMap = Objects.requireNonNull(typeMap);
        // A copy is kept, so changes to the caller's list later on do not affect the documents
        // built.
        this.fieldNames = new ArrayList(Objects.requireNonNull(fieldNames));
    }

    /**
     * Always -2.
     *
     * @return -2L
     */
    public long getSize() {
        // The size is never known ahead of time; -2 is a fixed value, not a count.
        return -2L;
    }

    /**
     * true if cursor has data
     */
    @Override
    public boolean hasNext() {
        return resultSet.hasNext();
    }

    public RootDocument nextDocument() {

        try {

            // The cast assumes the cursor always returns Row objects.
            Row row = (Row) resultSet.next();

            return RowMapper.buildDocument(row, typeMap, fieldNames);

        } catch (DocumentExportException e) {
            Logger.debug(e);
            // A row that cannot be serialized gives null, so the stream and next() can produce
            // null elements.
            return null;
        } catch (FieldExportException e) {
            Logger.debug(e);
            // A row holding a value with no representation gives an empty document instead of
            // stopping the iteration.
            return new RootDocument();
        }
    }

    /**
     * Close underlying cursor.
     */
    @Override
    public void close() {
        resultSet.close();
    }

    /**
     * Create a Stream of documents.
     */
    public Stream<RootDocument> stream() {

        int characteristics = Spliterator.ORDERED | Spliterator.IMMUTABLE;

        // Closing the stream also closes the underlying cursor; a failure while closing is only
        // logged.
        return StreamSupport.stream(Spliterators.spliteratorUnknownSize(this, characteristics), false).onClose(() -> {

            try {
                close();
            } catch (Exception e) {
                Logger.warn(e);
            }
        });
    }

    @Override
    public RootDocument next() {
        // required as Iterator<> for Stream
        return nextDocument();
    }
}
