/*
 * Implements MapReduceService with the legacy MongoDB Java driver API. Executing creates a
 * RunMapReduceTask that turns the options map into a mapReduce command through buildCommand; it is
 * started together with a MapReduceCompletionTask that reports the final error or asks for a
 * refresh. Previewing rewrites the map function so each emit also records its source document. It
 * then runs that as an inline execution through a PreviewCallback, which cleans up the results.
 * The validators and the option conversions work synchronously.
 */
package t3.utils.q;

import com.google.common.io.Files;
import com.mongodb.BasicDBObject;
import com.mongodb.CommandResult;
import com.mongodb.DB;
import com.mongodb.DBObject;
import com.mongodb.MongoClient;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;

import org.pmw.tinylog.Logger;

import app.utils.connman.MongoConnection;
import t3.utils.shelljson.JsonParseException;
import t3.utils.async.AsyncTask;
import t3.utils.async.Job;
import t3.utils.async.ResultTask;
import t3.utils.async.Tasks;
import t3.utils.parser.FunctionCallParser;
import t3.utils.bson.json.parser.ExtendedJsonParser;

public class MongoMapReduceService implements MapReduceService {

    // when set, the map/reduce/finalize function checks accept any input
    public static boolean skipValidation = true;

    /**
     * Casts the connection's client to MongoClient, so a connection backed by another client type
     * fails here with ClassCastException.
     */
    protected DB getDatabase(MongoConnection connInfo, String dbName) {
        return ((MongoClient) connInfo.getClient()).getDB(dbName);
    }

    @Override
    public void checkSharded(final MongoConnection connInfo, final String dbName, final String collection, Consumer onResult, Consumer onError) {
        // The job passes the flag to onResult, and ResultTask gets the same consumers for the
        // completion step.
        Job task = new ShardCheckTask(this, onResult, connInfo, dbName, collection);
        ResultTask completed = new ResultTask(onResult, onError);
        Tasks.startAsync(task, null, completed);
    }

    protected boolean isSharded(MongoConnection connInfo, String dbName, String collection) {
        CommandResult stats = getDatabase(connInfo, dbName).getCollection(collection).getStats();
        // A collection whose stats lack a "sharded" field counts as not sharded.
        if (stats.get("sharded") == null)
            return false;
        return (boolean) stats.get("sharded");
    }

    @Override
    public void executeMapReduce(final MongoConnection connInfo, final String dbName, final String collection, String map, String reduce, Map options, final MapReduceCallback mapReduceCallback) {
        if (options == null)
            options = Collections.emptyMap();

        // Both tasks go to Tasks.startAsync together; MapReduceCompletionTask then reports a
        // stored job error as final or asks the callback to refresh.
        Job task = new RunMapReduceTask(this, collection, map, reduce, options, connInfo, dbName, mapReduceCallback);
        AsyncTask completed = new MapReduceCompletionTask(this, mapReduceCallback);
        Tasks.startAsync(task, null, completed);
    }

    @Override
    public void previewMapReduce(final MongoConnection connInfo, final String dbName, final String collection, final String map, final Map options, MapReduceCallback callback, boolean includeDocumentLevelFields) {
        // Preview needs server version 3.2 or later; older servers get a final error, and nothing
        // runs.
        if (!connInfo.isServerVersionAtLeast(3, 2)) {
            callback.setError(new Exception("map() preview is not supported for MongoDB versions < 3.2."), true);
            return;
        }

        try {
            // The caller's options map is changed in place. Finalize, reduce and the output
            // collection are dropped, and output is forced to inline, so results come back in the
            // reply instead of being written to a collection.
            options.remove(MapReduceKeys.FINALIZE);
            options.remove(MapReduceKeys.REDUCE);
            options.remove(MapReduceKeys.OUT);
            options.put(MapReduceKeys.OUT_ACTION, OutAction.INLINE);
            
            // The prefix swaps the global emit for a wrapper. As the key, the wrapper emits an
            // object holding the source _id, the whole source document, the original key and
            // value, and a random number; the value is empty. Because of the random number, two
            // emits with equal key and value still give different keys. The suffix puts the
            // original emit back, and FunctionBodyDecorator also places it before each return.
            final String prefix = "var _____original_emit_MC_preview = emit;var _____id_MC_preview = this._id;var _____doc_MC_preview = this;emit = function (key, value) {_____original_emit_MC_preview({_id: _____id_MC_preview,source_document:_____doc_MC_preview,key:key,value:value,uuid:Math.random()}, {});};\n";
            final String suffix = "\nemit = _____original_emit_MC_preview;";
            String decoratedMap = MapFunctionDecorator.decorateMapFunction(map, prefix, suffix);
            // A reduce that returns an empty object is enough, because preview only reads the
            // emitted keys.
            String preEmitValidMapReduce = "function (key, values) { return {}; }";

            options.put(MapReduceKeys.MAP, decoratedMap);
            options.put(MapReduceKeys.REDUCE, preEmitValidMapReduce);

            // Wrapping the caller's callback in PreviewCallback lets it strip the helper fields
            // from each result before passing them on.
            executeMapReduce(connInfo, dbName, collection, decoratedMap, preEmitValidMapReduce, options, new PreviewCallback(this, callback, includeDocumentLevelFields));
        } catch (Throwable t) {
            // Any failure while preparing, including one from decorating the map function, is
            // logged and reported as a final error.
            Logger.error(t);
            callback.setError(t, true);
        }
    }

    @Override
    public String validateJsonSyntax(String jsonScope) {
        try {
            ExtendedJsonParser p = new ExtendedJsonParser();
            p.parse(jsonScope);
        } catch (JsonParseException e) {
            final String msg = e.getMessage();
            // A null parser message falls back to a fixed text, so a failure never returns null,
            // which callers would read as valid.
            return msg == null ? "Parsing error" : msg;
        }
        return null;
    }

    @Override
    public String validateMapFunction(String mFunction) {
        if (skipValidation)
            return null;

        FunctionCallParser p = new FunctionCallParser(mFunction);
        if (!p.isValid()) {
            return "Invalid map function: " + String.join(", ", p.getErrors());
        }

        List<String> args = p.getArguments();
        // The map function must take no arguments; it reaches the current document through this,
        // as the preview prefix does with this._id.
        if (!args.isEmpty())
            return "map function should expect no arguments";

        return null;
    }

    @Override
    public String validateReduceFunction(String r) {
        if (skipValidation)
            return null;

        FunctionCallParser p = new FunctionCallParser(r);
        if (!p.isValid()) {
            return "Invalid reduce function: " + String.join(", ", p.getErrors());
        }

        List<String> args = p.getArguments();
        // Exactly two parameters are accepted, as in function (key, values); one or three are
        // rejected.
        if (args.size() != 2)
            return "reduce function should expect 2 arguments: 'key' & 'values'";
        return null;
    }

    @Override
    public String validateFinalizeFunction(String f) {
        if (skipValidation)
            return null;

        FunctionCallParser p = new FunctionCallParser(f);
        if (!p.isValid()) {
            return "Invalid finalize() function: " + String.join(", ", p.getErrors());
        }

        List<String> args = p.getArguments();
        // finalize must likewise declare exactly two parameters.
        if (args.size() != 2)
            return "Invalid finalize() function: Should expect two arguments.";
        return null;
    }

    /**
     * Builds the mapReduce command document from the options map. It throws
     * IllegalArgumentException for a missing output action or output collection, unparsable JSON
     * options, or a limit that is not positive. The map and reduce arguments are used, not the MAP
     * and REDUCE entries of options.
     */
    protected static DBObject buildCommand(final String collection, final String map, final String reduce, final Map options) {
        // Parses the text form of an option as extended JSON and turns parse failures into
        // IllegalArgumentException carrying the parser's message.
        Function<String, Object> parseToObj = key -> {
            try {
                return new ExtendedJsonParser().parse(options.get(key).toString());
            } catch (JsonParseException e) {
                throw new IllegalArgumentException(e.getMessage());
            }
        };

        DBObject command = new BasicDBObject(MapReduceKeys.MAP_REDUCE, collection);
        command.put(MapReduceKeys.MAP, map);
        command.put(MapReduceKeys.REDUCE, reduce);
        DBObject out = new BasicDBObject();
        OutAction outAction = (OutAction) options.get(MapReduceKeys.OUT_ACTION);
        if (outAction == null)
            throw new IllegalArgumentException("Output action must be specified: inline, merge, reduce, replace");
        // Inline output becomes { inline: 1 }; every other action names the target collection. For
        // example, MERGE with out "totals" and db "stats" gives { merge: "totals", db: "stats" }.
        if (outAction == OutAction.INLINE)
            out.put(OutAction.INLINE.toString(), 1);
        else {
            String outCollName = (String) options.get("out");
            if (outCollName == null || outCollName.isEmpty())
                throw new IllegalArgumentException("Output collection must be specified");
            out.put(outAction.toString(), outCollName);
            if (options.containsKey(MapReduceKeys.DB))
                out.put(MapReduceKeys.DB, options.get(MapReduceKeys.DB).toString());
            // sharded and nonAtomic are added only for merge and reduce output; for replace they
            // are ignored.
            if (outAction == OutAction.MERGE || outAction == OutAction.REDUCE) {
                Boolean val = (Boolean) options.get(MapReduceKeys.SHARDED);
                if (val != null)
                    out.put(MapReduceKeys.SHARDED, val);
                val = (Boolean) options.get(MapReduceKeys.NON_ATOMIC);
                if (val != null)
                    out.put(MapReduceKeys.NON_ATOMIC, val);
            }
        }
        command.put(MapReduceKeys.OUT, out);
        if (options.containsKey(MapReduceKeys.QUERY))
            command.put(MapReduceKeys.QUERY, parseToObj.apply(MapReduceKeys.QUERY));
        if (options.containsKey(MapReduceKeys.FINALIZE))
            command.put(MapReduceKeys.FINALIZE, options.get(MapReduceKeys.FINALIZE).toString());
        if (options.containsKey(MapReduceKeys.SORT))
            command.put(MapReduceKeys.SORT, parseToObj.apply(MapReduceKeys.SORT));
        if (options.containsKey(MapReduceKeys.SCOPE))
            command.put(MapReduceKeys.SCOPE, parseToObj.apply(MapReduceKeys.SCOPE));
        if (options.containsKey(MapReduceKeys.LIMIT)) {
            int limit;
            try {
                limit = (int) options.get(MapReduceKeys.LIMIT);
            } catch (ClassCastException cce) {
                // not an Integer: parse its text form
                try {
                    // Integer.decode also accepts hex and octal text, so "25" gives 25, "0x10"
                    // gives 16 and "010" gives 8.
                    limit = Integer.decode(options.get(MapReduceKeys.LIMIT).toString());
                } catch (NumberFormatException nfe) {
                    throw new IllegalArgumentException("Invalid 'limit' object");
                }
            }
            // Zero or negative limits are rejected here instead of being sent to the server.
            if (limit <= 0)
                throw new IllegalArgumentException("Limit must be positive");
            command.put(MapReduceKeys.LIMIT, limit);
        }
        return command;
    }

    @Override
    public String serializeOptions(Map options, Map exportContext) {
        // Writes the options back out as script text; parseOptions reads such text, so the two
        // form a round trip.
        MapReduceWriter w = new MapReduceWriter(new MapReduceConfig());
        return w.generateScript(options, exportContext);
    }

    @Override
    public Map parseOptions(String scriptText) {
        return MapReduceConfig.parse(scriptText);
    }

    /**
     * Prints the options read from a script file, writes them back to script text and reads that
     * text again, as a manual check of the round trip.
     */
    public static void main(String[] args) {
        try {
            String in = Files.toString(new File("/home/devuser/psuite/map_reduce_test/test_enron3.js"), Charset.defaultCharset());
            System.out.println("Input file:\n--- START ---\n" + in + "\n--- END ---");

            MapReduceService mr = new MongoMapReduceService();
            Map options = mr.parseOptions(in);
            System.out.println("\n\nOptions read are:");
            options.forEach((o, o2) -> System.out.println("\t" + o + ": " + o2));

            System.out.println("\nAnd back!");

            final String outScript = mr.serializeOptions(options, null);
            System.out.println(outScript);

            System.out.println("\n\nAnd back-to-back again");
            System.out.println("Options read are:");

            mr.parseOptions(outScript).forEach((o, o2) -> System.out.println("\t" + o + ": '" + o2 + "'"));
        } catch (Exception e) {
            Logger.error(e);
        }
    }

}
