package t3.utils.dataset.source;

import com.mongodb.DBObject;

import org.apache.commons.math3.util.Pair;

import app.utils.document.Document2;

/**
 * Call next only after hasNext returned true. getCount drives progress reporting.
 */
public interface DocumentCursor {
    boolean hasNext();
    Pair<Document2, DBObject> next();
    long getCount();
}
