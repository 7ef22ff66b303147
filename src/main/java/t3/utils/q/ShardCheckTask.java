/*
 * Job that asks the service whether one collection is sharded and hands the Boolean answer to the
 * result consumer.
 */
package t3.utils.q;

import java.util.function.Consumer;

import app.utils.connman.MongoConnection;
import t3.utils.async.Job;

class ShardCheckTask extends Job {
    final Consumer resultConsumer;
    final MongoConnection connection;
    final String dbName;
    final String collectionName;
    final MongoMapReduceService owner;

    ShardCheckTask(MongoMapReduceService owner, Consumer resultConsumer, MongoConnection connection, String dbName, String collectionName) {
        this.owner = owner;
        this.resultConsumer = resultConsumer;
        this.connection = connection;
        this.dbName = dbName;
        this.collectionName = collectionName;
    }

    @Override
    public void doWork() {
        // An exception from the stats call leaves doWork before the consumer is called.
        resultConsumer.accept(owner.isSharded(connection, dbName, collectionName));
    }
}
