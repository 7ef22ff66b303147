/*
 * Supplies count jobs for one connection and aggregate operation; each createTask call builds a
 * new CountTask that shares this factory's connection and operation.
 */
package t3.dataman.aggregation;

import java.util.function.BiConsumer;

import app.utils.connman.MongoConnection;
import app.utils.docsview.CountTaskProvider;
import t3.utils.aj.query.AggregateOperation;
import t3.utils.async.Job;

final class CountProviderFactory implements CountTaskProvider {
    final MongoConnection connectionManager;
    final AggregateOperation queryConfig;

    CountProviderFactory(MongoConnection connectionManager,
                                AggregateOperation queryConfig) {
        this.connectionManager = connectionManager;
        this.queryConfig = queryConfig;
    }

    @Override
    public Job createTask(BiConsumer consumer) {
    	// A one-element array serves as the result holder that the task writes the count into.
    	long result[] = {0};
        return new CountTask(this, result, consumer);
    }
}
