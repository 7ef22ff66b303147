/*
 * Operations for running and previewing map-reduce on a collection, checking whether a collection
 * is sharded, checking the user's functions and scope, and converting between options maps and
 * script text. In the implementation, each validate method returns null when the input passes and
 * an error message otherwise.
 */
package t3.utils.q;

import java.util.Map;
import java.util.function.Consumer;

import app.utils.connman.MongoConnection;

public interface MapReduceService {
    void executeMapReduce(final MongoConnection connInfo, final String dbName, final String collection, final String map, final String reduce, final Map options, final MapReduceCallback mapReduceCallback);
    void previewMapReduce(final MongoConnection connInfo, final String dbName, final String collection, final String map, final Map options, final MapReduceCallback mapReduceCallback, final boolean includeDocumentLevelFields);
    void checkSharded(MongoConnection connection, String dbName, String collection, Consumer onResult, Consumer onError);

    String validateMapFunction(String mapFunction);
    String validateReduceFunction(String reduceFunction);
    String validateFinalizeFunction(String finalizeFunction);
    String validateJsonSyntax(String jsonScope);

    String serializeOptions(Map options, Map exportContext);
    Map parseOptions(String scriptText);
}
