/*
 * Parse failure for one collection's aggregation query, keeping the collection name and the parser
 * that raised it.
 */
package t3.dataman.aggregation;

public class AggregationQueryException
    extends Exception
{
    public final String collectionName;

    final AbstractQueryParser aggregation;

    AggregationQueryException(AbstractQueryParser aggregation, String collectionName, Throwable cause) {
        // cause must be non-null, and the message reads as Aggregation query (collection=orders):
        // followed by the cause's message.
        super("Aggregation query (collection=" + collectionName + "): " + cause.getMessage(), cause);
        this.aggregation = aggregation;
        this.collectionName = collectionName;
    }

    public String getCollectionName() {
        return collectionName;
    }
}
