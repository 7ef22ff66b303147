/*
 * Background job that counts the documents an aggregate operation would return. It runs a copy of
 * the operation's pipeline with a $count stage appended, then reports to the consumer either
 * (count, null) or (null, error).
 */
package t3.dataman.aggregation;

import java.util.function.BiConsumer;

import com.mongodb.Cursor;
import com.mongodb.DB;
import com.mongodb.DBCollection;
import com.mongodb.DBObject;
import com.mongodb.MongoClient;

import t3.utils.aj.query.AggregateOperation;
import t3.utils.async.Job;

class CountTask extends Job {
	final long result[];
	final BiConsumer consumer;
	final CountProviderFactory provider;
	
	CountTask(CountProviderFactory provider, long result[], BiConsumer consumer) {
		this.provider = provider;
		this.result = result;
		this.consumer = consumer;
	}
	
	@Override
	public void doWork() {
        try {
        	// count on a copy so the original pipeline stays unchanged
        	AggregateOperation q = provider.queryConfig.copy();
        	// The appended stage writes its result under the field count, which is read back
        	// below.
        	q.appendStage("$count", "count");
        	MongoClient client = (MongoClient)provider.connectionManager.getClient();
        	DB db = client.getDB(q.getDatabaseName());
        	DBCollection col = db.getCollection(q.getCollectionName());
        	Cursor iter = col.aggregate(q.getPipeline(), provider.queryConfig.getOptions());
        	// $count emits no document when the pipeline produces nothing, so an empty cursor
        	// means a count of zero.
        	if (iter.hasNext()) {
        		DBObject next = iter.next();
        		// Parsing the field's text accepts both the integer and the long values the server
        		// may return.
        		result[0] = Long.valueOf(next.get("count").toString());
        	} else {
        		result[0] = 0L;
        	}
            consumer.accept(result[0], null);
        } catch (Exception err) {
            consumer.accept(null, err);
        }
	}
}
