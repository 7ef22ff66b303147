/*
 * Reads documents through a QueryReader's query, converting each one to a RootDocument named by
 * its running position and _id. Driver exceptions are translated into JobException, with a message
 * chosen by the kind of error.
 */
package t3.utils.dataset.source;

import com.mongodb.DBObject;
import com.mongodb.MongoException;
import com.mongodb.MongoSocketException;

import java.util.concurrent.atomic.AtomicLong;

import org.apache.commons.math3.util.Pair;
import org.pmw.tinylog.Logger;

import t3.utils.r.DocumentConverter;
import t3.utils.jobs.JobException;
import app.utils.document.RootDocument;

class DbCursorReader implements DocumentCursor {
    final QueryReader source;
    private final AtomicLong count;
    private final DocumentConverter formatter;

    DbCursorReader(QueryReader source) {
        this.source = source;
        count = new AtomicLong(0);
        this.formatter = new DocumentConverter();
    }

    @Override
    public boolean hasNext() {
        try {
            // cleanUp does its work only on the first call per QueryReader, so calling it before
            // every hasNext costs nothing after that.
            source.cleanUp();
            return source.collectionInfo.hasNext();
        }
        catch (Exception e) {
            throw wrap(e);
        }
    }

    @Override
    public Pair<RootDocument, DBObject> next() {
        try {
            DBObject bson = source.collectionInfo.next();
            count.incrementAndGet();
            RootDocument doc = DocumentConverter.toDocumentTree(bson, "");
            // Example: the third document read is named "(3) {_id : X}", where X is the
            // formatter's display of its _id.
            doc.setName("(" + count.get() + ") {_id : " + formatter.getNodeDisplay(doc.getIdElement()) + "}");
            return new Pair<>(doc, bson);
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    @Override
    public long getCount() {
        return count.get();
    }

    /**
     * MongoSocketException is checked before MongoException, its superclass, so socket errors get
     * the more specific connection message; unexpected kinds are also logged.
     */
    private JobException wrap(Exception e) {
        if (e instanceof MongoSocketException) {
            return new JobException("Connection error!", e);
        }
        if (e instanceof MongoException) {
            return new JobException("Database error!", e);
        }
        if (e instanceof IllegalStateException) {
            Logger.error(e, "Unexpected error: " + e);
            return new JobException("Connection was closed!", e);
        }
        Logger.error(e, "Unexpected error: " + e);
        return new JobException("An error occurred while retrieving documents!", e);
    }
}
