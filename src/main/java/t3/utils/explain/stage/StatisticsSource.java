/*
 * Cost estimation mixin for scan stages: the implementing stage supplies its PlanContext, and the
 * default methods turn a scan count into a byte estimate using collection statistics. Statistics
 * come from the context's execution root when it is set, and otherwise from the connection. A
 * return of -1 means no estimate could be made.
 */
package t3.utils.explain.stage;

import com.mongodb.DBObject;

import java.util.function.Predicate;

import org.apache.commons.math3.util.Pair;
import org.pmw.tinylog.Logger;

import app.utils.ValueCodec;
import t3.utils.r.DocumentConverter;
import t3.utils.bson.text.QueryPlanFormatter;
import app.utils.document.RootDocument;
import app.utils.document.DocumentNode;
import t3.utils.queryplan.PlanContext;

interface StatisticsSource {

    PlanContext getContext();

    default long estimateCollectionCost(String databaseName, String collectionName, long scanSize) {
        // Zero or negative counts, such as the -1 that stands for a missing docsExamined, give -1.
        if (scanSize <= 0) {
            return -1;
        }
        RootDocument doc = getCollectionStats(databaseName, collectionName);
        if (doc == null || doc.isEmpty()) {
            return -1;
        }
        DocumentNode node = doc.getChild("avgObjSize");
        if (node == null || !(node.getValue() instanceof Number)) {
            return -1;
        }
        return scanSize * ((Number) node.getValue()).longValue();
    }

    default long estimateIndexCost(String databaseName, String collectionName, String indexName, long scanSize) {
        if (scanSize <= 0) {
            // Unlike estimateCollectionCost, a non-positive count is returned as it is, so 0
            // yields 0.
            return scanSize;
        }
        RootDocument doc = fetchStats(databaseName, collectionName, (Predicate<RootDocument>) stats -> stats.getChild("indexSizes").getChild(indexName) != null);
        if (doc == null || doc.isEmpty()) {
            return -1;
        }
        // average index size per document times the scanned entries
        long count = ((Number) doc.getChild("count").getValue()).longValue();
        // Integer division: an indexSizes entry of 10000 bytes over a count of 300 gives 33 per
        // entry, and 50 keys then give 1650; a count of 0 divides by 1 instead.
        return scanSize * (((Number) doc.getChild("indexSizes").getChild(indexName).getValue()).longValue()/(count != 0? count:1));
    }

    default RootDocument getCollectionStats(String databaseName, String collectionName) {
        return fetchStats(databaseName, collectionName, null);
    }

    ValueCodec formatter = new QueryPlanFormatter();

    default RootDocument fetchStats(String databaseName, String collectionName, Predicate p) {
        // statistics preset on the context take precedence over fetching them
        DBObject statsOverride =  getContext().getExecutionRoot();
        // When the context holds an execution root, it is converted and returned without running
        // the predicate.
        if (statsOverride != null) {
            return DocumentConverter.toDocument(statsOverride, "");
        }
        if (getContext().getConnection() == null) {
            return null;
        }
        Pair pair = getContext().getConnection().getCollectionStats(databaseName, collectionName, 3000);
        if (pair == null) {
            return null;
        }
        RootDocument doc = (RootDocument) pair.getFirst();

        // A null predicate, as passed by getCollectionStats, accepts any fetched document; a
        // document the predicate rejects yields null.
        if (p == null || p.test(doc)) {
            Logger.debug(String.format("got statistics for %s.%s:\n%s", databaseName, collectionName, formatter.toText(doc).text));
            return doc;
        }
        return null;
    }
}
