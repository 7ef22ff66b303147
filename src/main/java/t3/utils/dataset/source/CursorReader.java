/*
 * Adapts the cursor held by a CursorSource to DocumentCursor, converting each raw document into a
 * RootDocument tree and returning both forms together.
 */
package t3.utils.dataset.source;

import com.mongodb.DBObject;

import java.util.concurrent.atomic.AtomicLong;

import org.apache.commons.math3.util.Pair;

import t3.utils.r.DocumentConverter;
import app.utils.document.RootDocument;

class CursorReader implements DocumentCursor {
    final CursorSource source;
    private final AtomicLong count;

    CursorReader(CursorSource source) {
        this.source = source;
        count = new AtomicLong();
    }

    @Override
    public boolean hasNext() {
        return source.cursor.hasNext();
    }

    @Override
    public Pair<RootDocument, DBObject> next() {
        DBObject bson = (DBObject) source.cursor.next();
        RootDocument doc = DocumentConverter.toDocumentTree(bson, "");
        count.incrementAndGet();
        return new Pair<>(doc, bson);
    }

    @Override
    public long getCount() {
        // Counts only the documents returned by next, starting from zero for each reader.
        return count.get();
    }
}
