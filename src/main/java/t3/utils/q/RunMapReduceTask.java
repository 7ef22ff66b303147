/*
 * Runs one map-reduce command as a Job and reports each stage to the callback. It builds the
 * command and settles a limit on a sharded collection by asking the callback. Then it forwards the
 * output settings and start time and executes the command. On success it passes on counts,
 * duration, output location and inline results. A command error is thrown out of doWork, and only
 * the end time and in-progress flag have been reported by then.
 */
package t3.utils.q;

import com.mongodb.BasicDBList;
import com.mongodb.CommandResult;
import com.mongodb.DBObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.pmw.tinylog.Logger;

import app.utils.connman.MongoConnection;
import app.utils.document.RootDocument;
import t3.utils.r.DocumentConverter;
import t3.utils.async.Job;

class RunMapReduceTask extends Job {
    final String collectionName;
    final String mapFunction;
    final String reduceFunction;
    final Map options;
    final MongoConnection connection;
    final String dbName;
    final MapReduceCallback callback;
    final MongoMapReduceService owner;

    RunMapReduceTask(MongoMapReduceService owner, String collectionName, String map, String reduce, Map options, MongoConnection connInfo, String dbName, MapReduceCallback mapReduceCallback) {
        this.owner = owner;
        this.collectionName = collectionName;
        this.mapFunction = map;
        this.reduceFunction = reduce;
        this.options = options;
        this.connection = connInfo;
        this.dbName = dbName;
        this.callback = mapReduceCallback;
    }

    @Override
    public void doWork() {
        // buildCommand throws IllegalArgumentException for bad options before anything reaches the
        // server or the callback.
        DBObject command = MongoMapReduceService.buildCommand(collectionName, mapFunction, reduceFunction, options);
        // isSharded is queried only when a limit is set, so runs without a limit need no stats
        // call.
        if (command.containsField(MapReduceKeys.LIMIT) && owner.isSharded(connection, dbName, collectionName)) {
            // A refusal cancels the run; acceptance drops the limit and runs over every document
            // that matches the query.
            if (!callback.confirm("Limit not supported when MapReducing sharded collections.\n\nRun for ALL documents (that satisfy query)?")) {
                callback.cancel();
                return;
            }
            command.removeField(MapReduceKeys.LIMIT);
        }

        Boolean val = (Boolean)options.get(MapReduceKeys.SHARDED);
        if (val != null)
            callback.setSharded(val);
        val = (Boolean)options.get(MapReduceKeys.NON_ATOMIC);
        if (val != null)
            callback.setNonAtomic(val);
        callback.setOutAction((OutAction) options.get(MapReduceKeys.OUT_ACTION));
        callback.setStartTime(new Date());

        // Synchronous call; the end time and in-progress flag are set right after it and before
        // the result is checked, so they are reported on failure too.
        final CommandResult result = owner.getDatabase(connection, dbName).command(command);
        
        callback.setEndTime(new Date());
        callback.setInProgress(false);
        if (result.getException() != null) {
            throw result.getException();
        } else {
            callback.setSucceeded(true);
            Logger.debug(result);
            // Each reply field is checked separately, so the callback gets only what the server
            // returned; counts are read as Number and widened to long.
            if (result.containsField("counts")) {
                DBObject counts = (DBObject) result.get("counts");
                callback.setInputCount(((Number) counts.get("input")).longValue());
                callback.setOutputCount(((Number) counts.get("output")).longValue());
                callback.setEmitCount(((Number) counts.get("emit")).longValue());
            }
            if (result.containsField("timeMillis")) {
                callback.setDurationMillis(((Number) result.get("timeMillis")).longValue());
            }
            if (result.containsField("result")) {
                DBObject res = (DBObject) result.get("result");
                callback.setResultCollection(res.get("collection").toString());
                callback.setResultDatabase(res.get("db").toString());
            }
            // results holds the inline output; each document becomes a tree labelled by its _id.
            if (result.containsField("results")) {
                BasicDBList list = (BasicDBList) result.get("results");
                List<RootDocument> documents = new ArrayList<>(list.size());
                for (Object o : list) {
                    DBObject obj = (DBObject) o;
                    documents.add(DocumentConverter.toDocumentTree(obj, "" + obj.get("_id")));
                }
                callback.setResults(documents);
            }
        }
    }
}
