/*
 * Walks a list of SyncPair keys. For each one it fetches the source and target documents through a
 * DocumentSource and keeps only results whose fetched ids equal the requested keys. One iterator
 * field serves both hasMorePairs/compareNextPair and retrieveRange. retrieveRange replaces that
 * iterator with one over its sub-range, which changes where compareNextPair continues. cancel sets
 * a volatile flag that retrieveRange checks before each pair.
 */
package app.comparison;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.pmw.tinylog.Logger;

import t3.compare.model.SyncPair;
import app.sync.ui.DbObjectPair;
import app.sync.ui.DocumentPair;
import app.utils.connman.MongoConnection;

public class DocPairRetriever {
    /**
     * Volatile so that a cancel from another thread is seen by a running loop. Nothing resets the
     * flag, so after a cancel every later retrieveRange returns an empty list.
     */
    protected volatile boolean cancelled = false;

    protected final List<SyncPair> docPairs;
    private final MongoConnection sourceConnection;
    private final MongoConnection targetConnection;
    private final FieldMatchList matchFields;
    private final ComparisonConfig config;

    private Iterator<SyncPair> pairIterator;

    public DocPairRetriever(List<SyncPair> pairs, MongoConnection sourceConnection, MongoConnection targetConnection, FieldMatchList matchFields, ComparisonConfig config) {
        this.docPairs = pairs;
        this.sourceConnection = sourceConnection;
        this.targetConnection = targetConnection;
        this.matchFields = matchFields;
        this.config = config;

        // Starts over the whole list. retrieveRange later replaces it.
        pairIterator = pairs.iterator();
    }

    /**
     * The step retrieveRange calls for each pair. A subclass can override it to change how one
     * pair is produced.
     */
    protected DocumentPair nextComparison() {
        return compareNextPair();
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean hasMorePairs() {
        return pairIterator.hasNext();
    }

    public DocumentPair compareNextPair() {
        // Throws NoSuchElementException once the iterator is exhausted, so check hasMorePairs
        // first.
        SyncPair pair = pairIterator.next();

        DocumentSource source = new DocumentSource(this.config);
        DbObjectPair threadRet = source.fetchPair(pair, sourceConnection, targetConnection);

        // the fetched documents must carry the same keys as the requested pair
        boolean k1Match = pair.getLeftValue() instanceof byte[] ?
                Arrays.equals((byte[]) pair.getLeftValue(), (byte[]) threadRet.getSourceId()) :
                Objects.equals(pair.getLeftValue(), threadRet.getSourceId());
        if (!k1Match) return null;

        // Byte arrays are compared by content, because equals on arrays tests identity. A mismatch
        // on either side returns null, which retrieveRange skips.
        boolean k2Match = pair.getRightValue() instanceof byte[] ?
                Arrays.equals((byte[]) pair.getRightValue(), (byte[]) threadRet.getTargetId()) :
                Objects.equals(pair.getRightValue(), threadRet.getTargetId());
        if (!k2Match) return null;

        return source.buildPair(threadRet, pair, matchFields);
    }

    /**
     * Compares the pairs starting at startIndex, at most pageSize of them, and stops early
     * if cancel() is called.
     * @param startIndex index of the first pair to compare
     * @param pageSize maximum number of pairs to compare
     * @return the document pairs whose keys matched
     */
    public List retrieveRange(int startIndex, int pageSize) {
        List result = new ArrayList();

        // The end index is clamped to the list size. For example, with 25 pairs, a start of 20 and
        // a page of 10, the range is 20 to 25, which is 5 pairs. A negative start or a start past
        // the size makes subList throw IndexOutOfBoundsException.
        pairIterator = docPairs.subList(startIndex, Math.min(startIndex + pageSize, docPairs.size())).iterator();
        while (pairIterator.hasNext()) {
            if (cancelled) {
                Logger.debug("DocPairRetriever interrupted");
                break;
            } else {
                DocumentPair pair = nextComparison();
                if (pair != null) {
                    result.add(pair);
                }
            }
        }

        Logger.debug("DocPairRetriever finished");
        return result;
    }

    public long getPairCount() {
        // Counts every pair, not just the current range.
        return docPairs.size();
    }

}
