/*
 * Pull interface over documents, each returned as its tree form paired with its raw DBObject, plus
 * a count used for progress.
 */
package t3.utils.dataset.source;

import com.mongodb.DBObject;

import org.apache.commons.math3.util.Pair;

import app.utils.document.RootDocument;

public interface DocumentCursor {
    boolean hasNext();
    Pair<RootDocument, DBObject> next();
    long getCount();
}
