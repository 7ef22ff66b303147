package t3.utils.shell.completion.data;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.bson.Document;

import app.utils.EnvironmentElement;
import app.utils.ExternalLink;
import t3.utils.editor.DocSectionType;

/**
 * Static completion and help data for the mongo shell.
 */

public class ShellCompletionData {

    // builds a help document from a link followed by pairs of section type and text
    private static Document buildHelpDocument(Object... parts) {
        String link = (String) parts[0];
        List<Document> elements = new ArrayList<>();

        for(int i=1; i<parts.length; i+=2) {
            DocSectionType docSection = (DocSectionType) parts[i];
            String text = (String) parts[i+1];
            Document element = new Document()
                    .append("type", docSection.toString())
                    .append("value", text);
            elements.add(element);
        }

        return new Document()
                .append("link", link)
                .append("elements", elements);
    }

    public static final ImmutableList shellHelpers = ImmutableList.of(
            new EnvironmentElement("help", "shell-helper", ""),
            new EnvironmentElement("show ", "shell-helper", ""),
            new EnvironmentElement("it", "shell-helper", ""),
            new EnvironmentElement("exit", "shell-helper", ""),
            new EnvironmentElement("help admin", "shell-helper", ""),
            new EnvironmentElement("help connect", "shell-helper", ""),
            new EnvironmentElement("help keys", "shell-helper", ""),
            new EnvironmentElement("help misc", "shell-helper", ""),
            new EnvironmentElement("help mr", "shell-helper", ""),
            new EnvironmentElement("show dbs", "shell-helper", ""),
            new EnvironmentElement("show collections", "shell-helper", ""),
            new EnvironmentElement("show users", "shell-helper", ""),
            new EnvironmentElement("show profile", "shell-helper", ""),
            new EnvironmentElement("show logs", "shell-helper", ""),
            new EnvironmentElement("show log", "shell-helper", ""),
            new EnvironmentElement("use <database-name>", "shell-helper", ""));

    public static final ImmutableList bsonConstructors = ImmutableList.of(
            new EnvironmentElement("ObjectId", "function", "ObjectId(text?)"),
            new EnvironmentElement("BinData", "function", "BinData(type, base64)"),
            new EnvironmentElement("Date", "function", "Date(text?)"),
            new EnvironmentElement("DBRef", "function", "DBRef(ref, id, db?)"),
            new EnvironmentElement("Code", "function", "Code(script?)"),
            new EnvironmentElement("NumberInt", "function", "NumberInt(number?)"),
            new EnvironmentElement("NumberLong", "function", "NumberLong(number?)"),
            new EnvironmentElement("NumberDecimal", "function", "NumberDecimal(number?)"),
            new EnvironmentElement("Timestamp", "function", "Timestamp(time?, offset?)"),
            new EnvironmentElement("MinKey", "function", "MinKey()"),
            new EnvironmentElement("MaxKey", "function", "MaxKey()"));

    public static final ImmutableSet operatorNames = ImmutableSet.of(
            "$eq", "$gt", "$gte", "$lt", "$lte", "$ne", "$in", "$nin",
            "$or", "$and", "$not", "$nor", "$exists", "$type", "$mod", "$regex",
            "$text", "$search", "$language", "$diacriticSensitive", "$caseSensitive",
            "$where", "$geoWithin", "$geoIntersects", "$near", "$nearSphere",
            "$all", "$elemMatch", "$size", "$bitsAllSet", "$bitsAnySet",
            "$bitsAllClear", "$bitsAnyClear", "$comment", "$", "$elemMatch",
            "$meta", "$slice", "$inc", "$mul", "$rename", "$setOnInsert",
            "$set", "$unset", "$min", "$max", "$currentDate", "$",
            "$addToSet", "$pop", "$pullAll", "$pull", "$pushAll", "$push",
            "$each", "$slice", "$sort", "$position", "$bit", "$isolated",
            "$collStats", "$project", "$match", "$redact", "$limit", "$skip",
            "$unwind", "$group", "$sample", "$sort", "$geoNear", "$lookup",
            "$out", "$indexStats", "$facet", "$bucket", "$bucketAuto", "$sortByCount",
            "$addFields", "$replaceRoot", "$count", "$graphLookup",
            "$and", "$or", "$not", "$setEquals", "$setIntersection", "$setUnion",
            "$setDifference", "$setIsSubset", "$anyElementTrue", "$allElementsTrue",
            "$cmp", "$eq", "$gt", "$gte", "$lt", "$lte", "$ne",
            "$abs", "$add", "$ceil", "$divide", "$exp", "$floor", "$ln", "$log", "$log10",
            "$mod", "$multiply", "$pow", "$sqrt", "$subtract", "$trunc",
            "$concat", "$indexOfBytes", "$indexOfCP", "$split", "$strcasecmp",
            "$strLenBytes", "$strLenCP", "$strcasecmp", "$substr", "$substrBytes", "$substrCP",
            "$toLower", "$toUpper",
            "$meta", "$arrayElemAt", "$concatArrays", "$filter", "$indexOfArray", "$isArray",
            "$range", "$reverseArray", "$reduce", "$size", "$slice", "$zip", "$in", "$map",
            "$let", "$literal", "$dayOfYear", "$dayOfMonth", "$dayOfWeek", "$year",
            "$month", "$week", "$hour", "$minute", "$second", "$millisecond", "$dateToString",
            "$isoDayOfWeek", "$isoWeek", "$isoWeekYear", "$cond", "$ifNull", "$switch",
            "$type", "$sum", "$avg", "$first", "$last", "$max", "$min", "$push",
            "$addToSet", "$stdDevPop", "$stdDevSamp",
            "$comment", "$explain", "$hint", "$maxScan", "$maxTimeMS", "$max", "$min",
            "$orderby", "$returnKey", "$showDiskLoc", "$snapshot", "$query", "$natural");

    // one completion entry per operator name
    private static ImmutableList all() {
        ImmutableList.Builder builder = ImmutableList.builder();
        Iterator iterator = operatorNames.iterator();
        while (iterator.hasNext()) {
            String name = (String) iterator.next();
            builder.add(new EnvironmentElement(name, "operator", ""));
        }
        return builder.build();
    }

    // for each object type, the types returned by its chainable methods
    public static final ImmutableMap methodTypeMap = ImmutableMap.builder()
            .put("collection", ImmutableMap.builder()
                    .put("find", ImmutableSet.of("query-cursor", "prettyable"))
                    .put("aggregate", ImmutableSet.of("command-cursor", "prettyable"))
                    .put("explain", ImmutableSet.of("collection_explain"))
                    .put("getPlanCache", ImmutableSet.of("planCache"))
                    .put("initializeOrderedBulkOp", ImmutableSet.of("bulk"))
                    .put("initializeUnorderedBulkOp", ImmutableSet.of("bulk"))
                    .build())
            .put("query-cursor", ImmutableMap.builder()
                    .put("_addSpecial", ImmutableSet.of("query-cursor", "prettyable"))
                    .put("addOption", ImmutableSet.of("query-cursor", "prettyable"))
                    .put("batchSize", ImmutableSet.of("query-cursor", "prettyable"))
                    .put("collation", ImmutableSet.of("query-cursor", "prettyable"))
                    .put("hint", ImmutableSet.of("query-cursor", "prettyable"))
                    .put("limit", ImmutableSet.of("query-cursor", "prettyable"))
                    .put("max", ImmutableSet.of("query-cursor", "prettyable"))
                    .put("maxScan", ImmutableSet.of("query-cursor", "prettyable"))
                    .put("maxTimeMS", ImmutableSet.of("query-cursor", "prettyable"))
                    .put("min", ImmutableSet.of("query-cursor", "prettyable"))
                    .put("noCursorTimeout", ImmutableSet.of("query-cursor", "prettyable"))
                    .put("readConcern", ImmutableSet.of("query-cursor", "prettyable"))
                    .put("readPref", ImmutableSet.of("query-cursor", "prettyable"))
                    .put("returnKey", ImmutableSet.of("query-cursor", "prettyable"))
                    .put("showDiskLoc", ImmutableSet.of("query-cursor", "prettyable"))
                    .put("showRecordId", ImmutableSet.of("query-cursor", "prettyable"))
                    .put("skip", ImmutableSet.of("query-cursor", "prettyable"))
                    .put("snapshot", ImmutableSet.of("query-cursor", "prettyable"))
                    .put("sort", ImmutableSet.of("query-cursor", "prettyable"))
                    .put("tailable", ImmutableSet.of("query-cursor", "prettyable"))
                    .build())
            .put("bulk", ImmutableMap.builder()
                    .put("find", ImmutableSet.of("bulk_find"))
                    .build())
            .put("bulk_find", ImmutableMap.builder()
                    .put("upsert", ImmutableSet.of("bulk_find_upsert"))
                    .build())
            .put("database", ImmutableMap.builder()
                    .put("getMongo", ImmutableSet.of("connection"))
                    .put("getSiblingDB", ImmutableSet.of("database"))
                    .put("getSisterDB", ImmutableSet.of("database"))
                    .put("getCollection", ImmutableSet.of("collection"))
                    .build())
            .put("connection", ImmutableMap.builder()
                    .put("getDB", ImmutableSet.of("database"))
                    .build())
            .build();

    // methods of the db object
    public static final ImmutableList dbMethods = ImmutableList.of(
            new EnvironmentElement("cloneCollection", "function", "cloneCollection(from, collection, query?)",
                    buildHelpDocument(
                            ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "db.cloneCollection/",

                            DocSectionType.DESCRIPTION, "Copies data directly between MongoDB instances.",

                            DocSectionType.DESCRIPTION, "mongos does not support db.cloneCollection(). db.cloneCollection() cannot be used if the from server has authorization enabled.",

                            DocSectionType.DESCRIPTION, "This operation copies the profiles collection from the users database on the server at mongodb.example.net. The operation only copies documents that satisfy the query { 'active' : true }.",

                            DocSectionType.EXAMPLE, "db.cloneCollection('mongodb.example.net:27017', 'users.profile',\n                    { 'active' : true } )"
                    )),
            new EnvironmentElement("cloneDatabase", "function", "cloneDatabase(hostname)",
                    buildHelpDocument(
                            ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "db.cloneDatabase/",

                            DocSectionType.DESCRIPTION, "Copies a remote database to the current database. The command assumes that the remote database has the same name as the current database.",

                            DocSectionType.DESCRIPTION, "To clone a database named importdb on a host named hostname, issue the following:",

                            DocSectionType.EXAMPLE, "use importdb\n" +
                            "db.cloneDatabase(\"hostname\")"

                    )),
            new EnvironmentElement("commandHelp", "function", "commandHelp(command)",
                    buildHelpDocument(
                            ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "db.commandHelp/",

                            DocSectionType.DESCRIPTION, "Displays help text for the specified database command."

                    )),
            new EnvironmentElement("copyDatabase", "function", "copyDatabase(fromdb, todb, fromhost?, username?, password?, mechanism?)",
                    buildHelpDocument(
                            ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "db.copyDatabase/",

                            DocSectionType.DESCRIPTION, "Copies a database either from one mongod instance to the current mongod instance or within the current mongod.",

                            DocSectionType.DESCRIPTION, "The following operation copies a database named records into a database named archive_records:",

                            DocSectionType.EXAMPLE, "db.copyDatabase('records', 'archive_records')"

                    )),
            new EnvironmentElement("createCollection", "function", "createCollection(name, options?)",
                    buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "db.createCollection/",

                            DocSectionType.DESCRIPTION, "Because MongoDB creates a collection implicitly when the collection is first referenced in a command, " +
                            "this method is used primarily for creating new collections that use specific options. For example, you use db.createCollection() to create a capped collection, or to create a new collection that uses document validation.",

                            DocSectionType.DESCRIPTION, "This command creates a collection named log with a maximum size of 5 megabytes and a maximum of 5000 documents.",

                            DocSectionType.EXAMPLE, "db.createCollection(\"log\", { capped : true, size : 5242880, max : 5000 } )",

                            DocSectionType.DESCRIPTION, "The following example creates a contacts collection with a validator that " +
                            "specifies that inserted or updated documents should match at least one of three following conditions:",

                            DocSectionType.EXAMPLE, "db.createCollection( \"contacts\",\n" +
                            "{  validator: { $or:\n" +
                            "    [\n" +
                            "      { phone: { $type: \"string\" } },\n" +
                            "      { email: { $regex: /@mongodb\\.com$/ } },\n" +
                            "      { status: { $in: [ \"Unknown\", \"Incomplete\" ] } }\n" +
                            "    ]\n" +
                            "  }\n" +
                            "})"

                    )),
            new EnvironmentElement("createView", "function", "createView(view, source, pipeline, options?)",
                    buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "db.createView/",


                            DocSectionType.DESCRIPTION, "Creates a view as the result of the applying the specified aggregation pipeline to the source collection or view. " +
                            "Views act as read-only collections, and are computed on demand during read operations. MongoDB executes read operations on views as part of the underlying aggregation pipeline.",

                            DocSectionType.DESCRIPTION, "The following operation creates a managementRatings view with the _id, feedback.management, and department fields:",


                            DocSectionType.EXAMPLE, "db.createView(\n" +
                            "  \"managementRatings\",\n" +
                            "  \"survey\",\n" +
                            "  [ { $project: {\n" +
                            "    management: \"$feedback.management\",\n" +
                            "    department: 1  } } ]\n" +
                            ")"

                    )),
            new EnvironmentElement("currentOp", "function", "currentOp(operations?)",
                    buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "db.currentOp/",

                            DocSectionType.DESCRIPTION, "Returns a document that contains information on in-progress operations for the database instance.",

                            DocSectionType.DESCRIPTION, "The following example returns information on all write operations that are waiting for a lock:",

                            DocSectionType.EXAMPLE, "db.currentOp({\n" +
                            "  \"waitingForLock\" : true,\n" +
                            "  $or: [\n" +
                            "    { \"op\" : { \"$in\" : [ \"insert\", \"update\", \"remove\" ] } },\n" +
                            "    { \"query.findandmodify\": { $exists: true } }\n" +
                            "  ]\n" +
                            "})",

                            DocSectionType.DESCRIPTION, "The following example returns information on all active operations for database db1 that have been running longer than 3 seconds:",

                            DocSectionType.EXAMPLE, "db.currentOp({\n" +
                            "  \"active\" : true,\n" +
                            "  \"secs_running\" : { \"$gt\" : 3 },\n" +
                            "  \"ns\" : /^db1\\./\n" +
                            "})"

                    )),
            new EnvironmentElement("dropDatabase", "function", "dropDatabase()",
                    buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "db.dropDatabase/",

                            DocSectionType.DESCRIPTION, "Removes the current database, deleting the associated data files.",

                            DocSectionType.DESCRIPTION, "WARNING\n" +
                            "  This command obtains a global write lock and will block other operations until it has completed.",

                            DocSectionType.DESCRIPTION, "The following example in the mongo shell uses the use <database> operation to switch the current database to the temp database " +
                            "and then uses the db.dropDatabase() method to drops the temp database:",

                            DocSectionType.EXAMPLE, "use temp\n" +
                            "db.dropDatabase()"

                    )),
            new EnvironmentElement("eval", "function", "eval(function, arguments?)",
                    buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "db.eval/",

                            DocSectionType.DESCRIPTION, "Provides the ability to run JavaScript code on the MongoDB server.",

                            DocSectionType.DESCRIPTION, "The following is an example of the db.eval() method:",

                            DocSectionType.EXAMPLE, "db.eval( function(name, incAmount) {\n" +
                            "  var doc = db.myCollection.findOne( { name : name } );\n" +
                            "\n" +
                            "  doc = doc || { name : name , num : 0 , total : 0 , avg : 0 };\n" +
                            "\n" +
                            "   doc.num++;\n" +
                            "   doc.total += incAmount;\n" +
                            "   doc.avg = doc.total / doc.num;\n" +
                            "\n" +
                            "  db.myCollection.save( doc );\n" +
                            "  return doc;\n" +
                            "}, \"eliot\", 5 );"

                    )),
            new EnvironmentElement("fsyncLock", "function", "fsyncLock()",
                    buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "db.fsyncLock/",

                            DocSectionType.DESCRIPTION, "Forces the mongod to flush all pending write operations to disk and locks the entire mongod instance to prevent additional writes until the user releases the lock with the db.fsyncUnlock() command.",

                            DocSectionType.DESCRIPTION, "db.fsyncLock() is an administrative command."

                    )),
            new EnvironmentElement("fsyncUnlock", "function", "fsyncUnlock()",
                    buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "db.fsyncUnlock/",

                            DocSectionType.DESCRIPTION, "Unlocks a mongod instance to allow writes and reverses the operation of a db.fsyncLock() operation. " +
                            "Typically you will use db.fsyncUnlock() following a database backup operation.",

                            DocSectionType.DESCRIPTION, "db.fsyncUnlock() is an administrative operation."

                    )),
            new EnvironmentElement("getCollection", "function", "getCollection(name)",
                    buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "db.getCollection/",

                            DocSectionType.DESCRIPTION, "Returns a collection object that is functionally equivalent to using the db.<collectionName> syntax. " +
                            "The method is useful for a collection whose name might interact with the shell itself, such as names that begin with _ or that match a database shell method.",

                            DocSectionType.DESCRIPTION, "The following example uses db.getCollection() to access the auth collection and insert a document into it.",

                            DocSectionType.EXAMPLE, "var authColl = db.getCollection(\"auth\")\n" +
                            "\n" +
                            "authColl.insertOne({\n" +
                            "  usrName : \"John Doe\",\n" +
                            "  usrDept : \"Sales\",\n" +
                            "  usrTitle : \"Executive Account Manager\",\n" +
                            "  authLevel : 4,\n" +
                            "  authDept : [ \"Sales\", \"Customers\"]\n" +
                            "})"

                    )),
            new EnvironmentElement("getCollectionInfos", "function", "getCollectionInfos(filter?)",
                    buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "db.getCollectionInfos/",

                            DocSectionType.DESCRIPTION, "Returns an array of documents with collection information, i.e. collection name and options, for the current database.",

                            DocSectionType.DESCRIPTION, "The following returns information for all collections in the example database:",

                            DocSectionType.EXAMPLE, "use example\n" +
                            "db.getCollectionInfos()",

                            DocSectionType.DESCRIPTION, "To request collection information for a specific collection, specify the collection name when calling the method, as in the following:",

                            DocSectionType.EXAMPLE, "use example\n" +
                            "db.getCollectionInfos( { name: \"restaurants\" } )"

                    )),
            new EnvironmentElement("getCollectionNames", "function", "getCollectionNames()",
                    buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "db.getCollectionNames/",

                            DocSectionType.DESCRIPTION, "Returns an array containing the names of all collections in the current database.",

                            DocSectionType.DESCRIPTION, "The following returns the names of all collections in the records database:",

                            DocSectionType.EXAMPLE, "use records\n" +
                            "db.getCollectionNames()"

                    )),
            new EnvironmentElement("getLastError", "function", "getLastError(w?, wtimeout?)",
                    buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "db.getLastError/",

                            DocSectionType.DESCRIPTION, "Specifies the level of write concern for confirming the success of previous write operation issued over the same connection and returns the error string for that operation.",

                            DocSectionType.DESCRIPTION, "When using db.getLastError(), clients must issue the db.getLastError() on the same connection as the write operation they wish to confirm.",

                            DocSectionType.DESCRIPTION, "The following example issues a db.getLastError() operation that verifies that the preceding write operation, " +
                            "issued over the same connection, has propagated to at least two members of the replica set.",

                            DocSectionType.EXAMPLE, "db.getLastError(2)"

                    )),
            new EnvironmentElement("getLastErrorObj", "function", "getLastErrorObj(w?, wtimeout?)",
                    buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "db.getLastErrorObj/",

                            DocSectionType.DESCRIPTION, "Specifies the level of write concern for confirming the success of previous write operation issued over the same connection and returns the document for that operation.",

                            DocSectionType.DESCRIPTION, "When using db.getLastErrorObj(), clients must issue the db.getLastErrorObj() on the same connection as the write operation they wish to confirm.",

                            DocSectionType.DESCRIPTION, "The following example issues a db.getLastErrorObj() operation that verifies that the preceding write operation, " +
                            "issued over the same connection, has propagated to at least two members of the replica set.",

                            DocSectionType.EXAMPLE, "db.getLastErrorObj(2)"

                    )),
            new EnvironmentElement("getLogComponents", "function", "getLogComponents()",
                    buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "db.getLogComponents/",

                            DocSectionType.DESCRIPTION, "Returns the current verbosity settings. The verbosity settings determine the amount of Log Messages that MongoDB produces for each log message component."

                    )),
            new EnvironmentElement("getMongo", "function", "getMongo()",
                    buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "db.getMongo/",

                            DocSectionType.DESCRIPTION, "Returns the current database connection."

                    )),
            new EnvironmentElement("getName", "function", "getName()",
                    buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "db.getName/",

                            DocSectionType.DESCRIPTION, "Returns the current database name."

                    )),
            new EnvironmentElement("getPrevError", "function", "getPrevError()",
                    buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "db.getPrevError/",

                            DocSectionType.DESCRIPTION, "This output reports all errors since the last time the database received a resetError (also db.resetError()) command.",

                            DocSectionType.DESCRIPTION, "Deprecated since version 1.6."

                    )),
            new EnvironmentElement("getProfilingLevel", "function", "getProfilingLevel()",
                    buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "db.getProfilingLevel/",

                            DocSectionType.DESCRIPTION, "This method provides a wrapper around the database command \u201cprofile\u201d and returns the current profiling level.",

                            DocSectionType.DESCRIPTION, "Deprecated since version 1.8.4: Use db.getProfilingStatus() for related functionality."

                    )),
            new EnvironmentElement("getProfilingStatus", "function", "getProfilingStatus()",
                    buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "db.getProfilingStatus/",

                            DocSectionType.DESCRIPTION, "Returns the current profile level and slowOpThresholdMs setting."

                    )),
            new EnvironmentElement("getReplicationInfo", "function", "getReplicationInfo()",
                    buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "db.getReplicationInfo/",

                            DocSectionType.DESCRIPTION, "Returns a document with the status of the replica set, using data polled from the oplog. " +
                            "Use this output when diagnosing issues with replication."

                    )),
            new EnvironmentElement("getSiblingDB", "function", "getSiblingDB(database)",
                    buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "db.getSiblingDB/",

                            DocSectionType.DESCRIPTION, "Used to return another database without modifying the db variable in the shell environment.",

                            DocSectionType.DESCRIPTION, "You can use db.getSiblingDB() as an alternative to the use <database> helper. " +
                            "This is particularly useful when writing scripts using the mongo shell where the use helper is not available. Consider the following sequence of operations:",

                            DocSectionType.EXAMPLE, "db = db.getSiblingDB('users')\n" +
                            "db.active.count()",

                            DocSectionType.DESCRIPTION, "This operation sets the db object to point to the database named users, and then returns a count of the collection named active. " +
                            "You can create multiple db objects, that refer to different databases, as in the following sequence of operations:",

                            DocSectionType.EXAMPLE, "users = db.getSiblingDB('users')\n" +
                            "records = db.getSiblingDB('records')\n" +
                            "\n" +
                            "users.active.count()\n" +
                            "users.active.findOne()\n" +
                            "\n" +
                            "records.requests.count()\n" +
                            "records.requests.findOne()"

                    )),
            new EnvironmentElement("help", "function", "help()",
                    buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "db.help/",

                            DocSectionType.DESCRIPTION, "Returns text output listing common methods on the db object."

                    )),
            new EnvironmentElement("hostInfo", "function", "hostInfo()",
                    buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "db.hostInfo/",

                            DocSectionType.DESCRIPTION, "Returns a document with information about the underlying system that the mongod or mongos runs on. " +
                            "Some of the returned fields are only included on some platforms."

                    )),
            new EnvironmentElement("isMaster", "function", "isMaster()",
                    buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "db.isMaster/",

                            DocSectionType.DESCRIPTION, "Returns a document that describes the role of the mongod instance.",

                            DocSectionType.DESCRIPTION, "If the mongod is a member of a replica set, then the ismaster and secondary fields report if the instance is the primary or if it is a secondary member of the replica set."

                    )),
            new EnvironmentElement("killOp", "function", "killOp(opid)",
                    buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "db.killOp/",

                            DocSectionType.DESCRIPTION, "Terminates an operation as specified by the operation ID. To find operations and their corresponding IDs, see db.currentOp().",

                            DocSectionType.DESCRIPTION, "WARNING\n" +
                            "  Terminate running operations with extreme caution. Only use db.killOp()" +
                            " to terminate operations initiated by clients and do not terminate internal database operations."

                    )),
            new EnvironmentElement("listCommands", "function", "listCommands()",
                    buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "db.listCommands/",

                            DocSectionType.DESCRIPTION, "Provides a list of all database commands."

                    )),
            new EnvironmentElement("loadServerScripts", "function", "loadServerScripts()",
                    buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "db.loadServerScripts/",

                            DocSectionType.DESCRIPTION, "db.loadServerScripts() loads all scripts in the system.js collection for the current database into the mongo shell session.",

                            DocSectionType.DESCRIPTION, "The documents in the system.js collection provide functions that your applications " +
                            "can use in any JavaScript context with MongoDB in this database. " +
                            "These contexts include $where clauses and mapReduce operations."

                    )),
            new EnvironmentElement("logout", "function", "logout()",
                    buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "db.logout/",

                            DocSectionType.DESCRIPTION, "Ends the current authentication session. " +
                            "This function has no effect if the current session is not authenticated."

                    )),
            new EnvironmentElement("printCollectionStats", "function", "printCollectionStats()",
                    buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "db.printCollectionStats/",

                            DocSectionType.DESCRIPTION, "Provides a wrapper around the db.collection.stats() method. " +
                            "Returns statistics from every collection separated by three hyphen characters."

                    )),
            new EnvironmentElement("printReplicationInfo", "function", "printReplicationInfo()",
                    buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "db.printReplicationInfo/",

                            DocSectionType.DESCRIPTION, "Prints a formatted report of the replica set member\u2019s oplog."

                    )),
            new EnvironmentElement("printShardingStatus", "function", "printShardingStatus(verbose?)",
                    buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "db.printShardingStatus/",

                            DocSectionType.DESCRIPTION, "Prints a formatted report of the sharding configuration and the information regarding existing chunks in a sharded cluster."

                    )),
            new EnvironmentElement("printSlaveReplicationInfo", "function", "printSlaveReplicationInfo()",
                    buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "db.printSlaveReplicationInfo/",

                            DocSectionType.DESCRIPTION, "Returns a formatted report of the status of a replica set from the perspective of the secondary member of the set."

                    )),
            new EnvironmentElement("repairDatabase", "function", "repairDatabase()",
                    buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "db.repairDatabase/",

                            DocSectionType.DESCRIPTION, "db.repairDatabase() provides a wrapper around the database command repairDatabase, " +
                            "and has the same effect as the run-time option mongod --repair option, limited to only the current database."

                    )),
            new EnvironmentElement("resetError", "function", "resetError()",
                    buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "db.resetError/",

                            DocSectionType.DESCRIPTION, "Resets the error message returned by db.getPrevError or getPrevError.",

                            DocSectionType.DESCRIPTION, "Deprecated since version 1.6."

                    )),
            new EnvironmentElement("runCommand", "function", "runCommand(command)",
                    buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "db.runCommand/",

                            DocSectionType.DESCRIPTION, "Provides a helper to run specified database commands. This is the preferred method to issue database commands, as it provides a consistent interface between the shell and drivers."

                    )),
            new EnvironmentElement("serverBuildInfo", "function", "serverBuildInfo()",
                    buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "db.serverBuildInfo/",

                            DocSectionType.DESCRIPTION, "Provides a wrapper around the buildInfo database command. " +
                            "buildInfo returns a document that contains an overview of parameters used to compile this mongod instance."

                    )),
            new EnvironmentElement("serverCmdLineOpts", "function", "serverCmdLineOpts()",
                    buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "db.serverCmdLineOpts/",

                            DocSectionType.DESCRIPTION, "Returns a document that reports on the arguments and configuration options used to start the mongod or mongos instance."

                    )),
            new EnvironmentElement("serverStatus", "function", "serverStatus(options?)",
                    buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "db.serverStatus/",

                            DocSectionType.DESCRIPTION, "Returns a document that provides an overview of the database process\u2019s state."

                    )),
            new EnvironmentElement("setLogLevel", "function", "setLogLevel(level, component?)",
                    buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "db.setLogLevel/",

                            DocSectionType.DESCRIPTION, "Sets a single verbosity level for log messages.",

                            DocSectionType.DESCRIPTION, "Omit the <component> parameter to set the default verbosity for all components; i.e. the systemLog.verbosity setting. The operation sets the default verbosity to 1:",

                            DocSectionType.EXAMPLE, "db.setLogLevel(1)",

                            DocSectionType.DESCRIPTION, "Specify the <component> parameter to set the verbosity for the component. The following operation updates the systemLog.component.storage.journal.verbosity to 2:",

                            DocSectionType.EXAMPLE, "db.setLogLevel(2, \"storage.journal\" )"

                    )),
            new EnvironmentElement("setProfilingLevel", "function", "setProfilingLevel(level, slowms?)",
                    buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "db.setProfilingLevel/",

                            DocSectionType.DESCRIPTION, "Modifies the current database profiler level used by the database profiling system to capture data about performance."

                    )),
            new EnvironmentElement("shutdownServer", "function", "shutdownServer()",
                    buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "db.shutdownServer/",

                            DocSectionType.DESCRIPTION, "Shuts down the current mongod or mongos process cleanly and safely."

                    )),
            new EnvironmentElement("stats", "function", "stats(scale?)",
                    buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "db.stats/",

                            DocSectionType.DESCRIPTION, "Returns statistics that reflect the use state of a single database.",

                            DocSectionType.DESCRIPTION, "The following example converts the returned values to kilobytes:",

                            DocSectionType.EXAMPLE, "db.stats(1024)"

                    )),
            new EnvironmentElement("version", "function", "version()",
                    buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "db.version/",

                            DocSectionType.DESCRIPTION, "Returns the version of the mongod or mongos instance."

                    )),
            new EnvironmentElement("upgradeCheck", "function", "upgradeCheck({ collection? }?)",
                    buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "db.upgradeCheck/",

                            DocSectionType.DESCRIPTION, "Performs a preliminary check for upgrade preparedness to 2.6. " +
                            "The helper, available in the 2.6 mongo shell, can run connected to either a 2.4 or a 2.6 server.",

                            DocSectionType.DESCRIPTION, "The following example connects to a secondary running on localhost and runs db.upgradeCheck() " +
                            "against the employees collection in the records database. Because the output from the method can be quite large, the example pipes the output to a file.",

                            DocSectionType.EXAMPLE, "./mongo --eval \"db.getMongo().setSlaveOk(); db.upgradeCheck( { collection: 'employees' } )\"" +
                            "  localhost/records | tee /tmp/upgradecheck.txt"

                    )),
            new EnvironmentElement("upgradeCheckAllDBs", "function", "upgradeCheckAllDBs()",
                    buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "db.upgradeCheckAllDBs/",

                            DocSectionType.DESCRIPTION, "Performs a preliminary check for upgrade preparedness to 2.6. " +
                            "The helper, available in the 2.6 mongo shell, can run connected to either a 2.4 or a 2.6 server in the admin database.",

                            DocSectionType.DESCRIPTION, "The following example connects to a secondary running on localhost and runs db.upgradeCheckAllDBs() against the admin database. " +
                            "Because the output from the method can be quite large, the example pipes the output to a file.",

                            DocSectionType.EXAMPLE, "./mongo --eval \"db.getMongo().setSlaveOk(); db.upgradeCheckAllDBs();\" localhost/admin | tee /tmp/upgradecheckalldbs.txt"

                    )),
            new EnvironmentElement("auth", "function", "auth(username, password)",
                    buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "db.auth/",

                            DocSectionType.DESCRIPTION, "Allows a user to authenticate to the database from within the shell.",

                            DocSectionType.DESCRIPTION, "The db.auth() method can accept either the username and password:",

                            DocSectionType.EXAMPLE, "db.auth( <username>, <password> )",

                            DocSectionType.DESCRIPTION, "a user document that contains the username and password, and optionally, the authentication mechanism and a digest password flag:",

                            DocSectionType.EXAMPLE, "db.auth({\n" +
                            "  user: <username>,\n" +
                            "  pwd: <password>,\n" +
                            "  mechanism: <authentication mechanism>,\n" +
                            "  digestPassword: <boolean>\n" +
                            "})"

                    )),
            new EnvironmentElement("createUser", "function", "createUser(user, writeConcern?)",
                    buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "db.createUser/",

                            DocSectionType.DESCRIPTION, "Creates a new user for the database where the method runs. " +
                            "db.createUser() returns a duplicate user error if the user already exists on the database.",

                            DocSectionType.DESCRIPTION, "The following operation creates accountUser in the products database and gives the user the readWrite and dbAdmin roles.",

                            DocSectionType.EXAMPLE, "use products\n" +
                            "db.createUser({\n" +
                            "  user: \"accountUser\",\n" +
                            "  pwd: \"password\",\n" +
                            "  roles: [ \"readWrite\", \"dbAdmin\" ]\n" +
                            "})",

                            DocSectionType.DESCRIPTION, "The following operation creates a user named appAdmin in the admin database and gives the user readWrite access to the config database," +
                            " which lets the user change certain settings for sharded clusters, such as to the balancer setting.",

                            DocSectionType.EXAMPLE, "use admin\n" +
                            "db.createUser({\n" +
                            "  user: \"appAdmin\",\n" +
                            "  pwd: \"password\",\n" +
                            "  roles:\n" +
                            "    [\n" +
                            "      { role: \"readWrite\", db: \"config\" },\n" +
                            "      \"clusterAdmin\"\n" +
                            "    ]\n" +
                            "})"

                    )),
            new EnvironmentElement("updateUser", "function", "updateUser(username, update, writeConcern?)",
                    buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "db.updateUser/",

                            DocSectionType.DESCRIPTION, "Updates the user\u2019s profile on the database on which you run the method. " +
                            "An update to a field completely replaces the previous field\u2019s values. This includes updates to the user\u2019s roles array.",

                            DocSectionType.DESCRIPTION, "The following db.updateUser() method completely replaces the user\u2019s customData and roles data:",

                            DocSectionType.EXAMPLE, "use products\n" +
                            "db.updateUser( \"appClient01\", {\n" +
                            "  customData : { employeeId : \"0x3039\" },\n" +
                            "  roles : [\n" +
                            "    { role : \"read\", db : \"assets\"  }\n" +
                            "  ]\n" +
                            "})"

                    )),
            new EnvironmentElement("changeUserPassword", "function", "changeUserPassword(username, password, mechanism?, digestPassword?)",
                    buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "db.changeUserPassword/",

                            DocSectionType.DESCRIPTION, "Updates a user\u2019s password. " +
                            "Run the method in the database where the user is defined, i.e. the database you created the user.",

                            DocSectionType.DESCRIPTION, "The following operation changes the password of the user named accountUser in the products database to SOh3TbYhx8ypJPxmt1oOfL:",

                            DocSectionType.EXAMPLE, "use products\n" +
                            "db.changeUserPassword(\n" +
                            "  \"accountUser\", \"SOh3TbYhx8ypJPxmt1oOfL\"\n" +
                            ")"

                    )),
            new EnvironmentElement("removeUser", "function", "removeUser(username)",
                    buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "db.removeUser/",

                            DocSectionType.DESCRIPTION, "Removes the specified username from the database.",

                            DocSectionType.DESCRIPTION, "Deprecated since version 2.6: Use db.dropUser() instead of db.removeUser()"

                    )),
            new EnvironmentElement("dropAllUsers", "function", "dropAllUsers(writeConcern?)",
                    buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "db.dropAllUsers/",

                            DocSectionType.DESCRIPTION, "Removes all users from the current database.",

                            DocSectionType.DESCRIPTION, "The following db.dropAllUsers() operation drops every user from the products database.",

                            DocSectionType.EXAMPLE, "use products\n" +
                            "db.dropAllUsers( {w: \"majority\", wtimeout: 5000} )"

                    )),
            new EnvironmentElement("dropUser", "function", "dropUser(username, writeConcern?)",
                    buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "db.dropUser/",

                            DocSectionType.DESCRIPTION, "Removes the user from the current database.",

                            DocSectionType.DESCRIPTION, "The following db.dropUser() operation drops the reportUser1 user on the products database.",

                            DocSectionType.EXAMPLE, "use products\n" +
                            "db.dropUser(\"reportUser1\", {w: \"majority\", wtimeout: 5000})"

                    )),
            new EnvironmentElement("grantRolesToUser", "function", "grantRolesToUser(username, roles, writeConcern?)",
                    buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "db.grantRolesToUser/",

                            DocSectionType.DESCRIPTION, "Grants additional roles to a user.",

                            DocSectionType.DESCRIPTION, "The following grantRolesToUser() operation gives accountUser01 the readWrite role on the products database and the read role on the stock database.",

                            DocSectionType.EXAMPLE, "use products\n" +
                            "db.grantRolesToUser(\n" +
                            "  \"accountUser01\",\n" +
                            "  [ \"readWrite\" , { role: \"read\", db: \"stock\" } ],\n" +
                            "  { w: \"majority\" , wtimeout: 4000 }\n" +
                            ")"

                    )),
            new EnvironmentElement("revokeRolesFromUser", "function", "revokeRolesFromUser(user, roles, writeConcern?)",
                    buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "db.revokeRolesFromUser/",

                            DocSectionType.DESCRIPTION, "Removes a one or more roles from a user on the current database.",

                            DocSectionType.DESCRIPTION, "The following db.revokeRolesFromUser() method removes the two of the user\u2019s roles:" +
                            " the read role on the stock database and the readWrite role on the products database, which is also the database on which the method runs:",

                            DocSectionType.EXAMPLE, "use products\n" +
                            "db.revokeRolesFromUser( \"accountUser01\",\n" +
                            "  [ { role: \"read\", db: \"stock\" }, \"readWrite\" ],\n" +
                            "  { w: \"majority\" }\n" +
                            ")"

                    )),
            new EnvironmentElement("getUser", "function", "getUser(username, { showPrivileges?, showCredentials? }?)",
                    buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "db.getUser/",

                            DocSectionType.DESCRIPTION, "Returns user information for a specified user. " +
                            "Run this method on the user\u2019s database. The user must exist on the database on which the method runs.",

                            DocSectionType.DESCRIPTION, "The following sequence of operations returns information about the appClient user on the accounts database:",

                            DocSectionType.EXAMPLE, "use accounts\n" +
                            "db.getUser(\"appClient\")"

                    )),
            new EnvironmentElement("getUsers", "function", "getUsers()",
                    buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "db.getUsers/",

                            DocSectionType.DESCRIPTION, "Returns information for all the users in the database."

                    )),
            new EnvironmentElement("createRole", "function", "createRole(role, writeConcern?)",
                    buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "db.createRole/",

                            DocSectionType.DESCRIPTION, "Creates a role in a database. You can specify privileges for the role by " +
                            "explicitly listing the privileges or by having the role inherit privileges from other roles or both. " +
                            "The role applies to the database on which you run the method.",

                            DocSectionType.DESCRIPTION, "The following db.createRole() method creates the myClusterwideAdmin role on the admin database:",

                            DocSectionType.EXAMPLE, "use admin\n" +
                            "db.createRole(\n" +
                            "  {\n" +
                            "    role: \"myClusterwideAdmin\",\n" +
                            "    privileges: [\n" +
                            "      { resource: { cluster: true }, actions: [ \"addShard\" ] },\n" +
                            "      { resource: { db: \"config\", collection: \"\" }, actions: [ \"find\", \"update\", \"insert\", \"remove\" ] },\n" +
                            "      { resource: { db: \"users\", collection: \"usersCollection\" }, actions: [ \"update\", \"insert\", \"remove\" ] },\n" +
                            "      { resource: { db: \"\", collection: \"\" }, actions: [ \"find\" ] }\n" +
                            "    ],\n" +
                            "    roles: [\n" +
                            "      { role: \"read\", db: \"admin\" }\n" +
                            "    ]\n" +
                            "  },\n" +
                            "  { w: \"majority\" , wtimeout: 5000 }\n" +
                            ")"

                    )),
            new EnvironmentElement("updateRole", "function", "updateRole(rolename, update, writeConcern?)",
                    buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "db.updateRole/",

                            DocSectionType.DESCRIPTION, "Updates a user-defined role. " +
                            "The db.updateRole() method must run on the role\u2019s database.",

                            DocSectionType.DESCRIPTION, "The following db.updateRole() method replaces the privileges and the roles for the inventoryControl role that exists in the products database." +
                            " The method runs on the database that contains inventoryControl:",

                            DocSectionType.EXAMPLE, "use products\n" +
                            "db.updateRole(\n" +
                            "  \"inventoryControl\",\n" +
                            "  {\n" +
                            "    privileges:\n" +
                            "      [\n" +
                            "        {\n" +
                            "          resource: { db:\"products\", collection:\"clothing\" },\n" +
                            "          actions: [ \"update\", \"createCollection\", \"createIndex\"]\n" +
                            "        }\n" +
                            "      ],\n" +
                            "    roles:\n" +
                            "      [\n" +
                            "        {\n" +
                            "          role: \"read\",\n" +
                            "          db: \"products\"\n" +
                            "        }\n" +
                            "      ]\n" +
                            "  },\n" +
                            "  { w:\"majority\" }\n" +
                            ")"

                    )),
            new EnvironmentElement("dropRole", "function", "dropRole(rolename, writeConcern?)",
                    buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "db.dropRole/",

                            DocSectionType.DESCRIPTION, "Deletes a user-defined role from the database on which you run the method.",

                            DocSectionType.DESCRIPTION, "The following operations remove the readPrices role from the products database:",

                            DocSectionType.EXAMPLE, "use products\n" +
                            "db.dropRole( \"readPrices\", { w: \"majority\" } )"

                    )),
            new EnvironmentElement("dropAllRoles", "function", "dropAllRoles(writeConcern?)",
                    buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "db.dropAllRoles/",

                            DocSectionType.DESCRIPTION, "Deletes all user-defined roles on the database where you run the method.",

                            DocSectionType.DESCRIPTION, "The following operations drop all user-defined roles from the products database and uses a write concern of majority.",

                            DocSectionType.EXAMPLE, "use products\n" +
                            "db.dropAllRoles( { w: \"majority\" } )"

                    )),
            new EnvironmentElement("grantPrivilegesToRole", "function", "grantPrivilegesToRole(rolename, privileges, writeConcern?)",
                    buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "db.grantPrivilegesToRole/",

                            DocSectionType.DESCRIPTION, "Grants additional privileges to a user-defined role.",

                            DocSectionType.DESCRIPTION, "The following db.grantPrivilegesToRole() operation grants two additional privileges to the role inventoryCntrl01, which exists on the products database." +
                            " The operation is run on that database:",

                            DocSectionType.EXAMPLE, "use products\n" +
                            "db.grantPrivilegesToRole(\n" +
                            "  \"inventoryCntrl01\",\n" +
                            "  [\n" +
                            "    {\n" +
                            "      resource: { db: \"products\", collection: \"\" },\n" +
                            "      actions: [ \"insert\" ]\n" +
                            "    },\n" +
                            "    {\n" +
                            "      resource: { db: \"products\", collection: \"system.js\" },\n" +
                            "      actions: [ \"find\" ]\n" +
                            "    }\n" +
                            "  ],\n" +
                            "  { w: \"majority\" }\n" +
                            ")"

                    )),
            new EnvironmentElement("revokePrivilegesFromRole", "function", "revokePrivilegesFromRole(rolename, privileges, writeConcern?)",
                    buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "db.revokePrivilegesFromRole/",

                            DocSectionType.DESCRIPTION, "Removes the specified privileges from the user-defined role on the database where the method runs.",

                            DocSectionType.DESCRIPTION, "The following operation removes multiple privileges from the associates role:",

                            DocSectionType.EXAMPLE, "db.revokePrivilegesFromRole(\n" +
                            "  \"associate\",\n" +
                            "  [\n" +
                            "    {\n" +
                            "       resource: { db: \"products\", collection: \"\" },\n" +
                            "       actions: [ \"createCollection\", \"createIndex\", \"find\" ]\n" +
                            "    },\n" +
                            "    {\n" +
                            "      resource: { db: \"products\", collection: \"orders\" },\n" +
                            "      actions: [ \"insert\" ]\n" +
                            "    }\n" +
                            "  ],\n" +
                            "  { w: \"majority\" }\n" +
                            ")"

                    )),
            new EnvironmentElement("grantRolesToRole", "function", "grantRolesToRole(rolename, roles, writeConcern?)",
                    buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "db.grantRolesToRole/",

                            DocSectionType.DESCRIPTION, "Grants roles to a user-defined role.",

                            DocSectionType.DESCRIPTION, "The following grantRolesToRole() operation updates the productsReaderWriter role in the products database to inherit the privileges of productsReader role:",

                            DocSectionType.EXAMPLE, "use products\n" +
                            "db.grantRolesToRole(\n" +
                            "  \"productsReaderWriter\",\n" +
                            "  [ \"productsReader\" ],\n" +
                            "  { w: \"majority\" , wtimeout: 5000 }\n" +
                            ")"

                    )),
            new EnvironmentElement("revokeRolesFromRole", "function", "revokeRolesFromRole(rolename, roles, writeConcern?)",
                    buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "db.revokeRolesFromRole/",

                            DocSectionType.DESCRIPTION, "Removes the specified inherited roles from a role.",

                            DocSectionType.DESCRIPTION, "The following db.revokeRolesFromRole() operation on the emea database removes two roles from the purchaseAgents role:",

                            DocSectionType.EXAMPLE, "use emea\n" +
                            "db.revokeRolesFromRole( \n" +
                            "  \"purchaseAgents\",\n" +
                            "  [\n" +
                            "    \"writeOrdersCollection\",\n" +
                            "    \"readOrdersCollection\"\n" +
                            "  ],\n" +
                            "  { w: \"majority\" , wtimeout: 5000 }\n" +
                            ")"

                    )),
            new EnvironmentElement("getRole", "function", "getRole(rolename, { showPrivileges?, showBuiltinRoles? }?)",
                    buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "db.getRole/",

                            DocSectionType.DESCRIPTION, "Returns the roles from which this role inherits privileges." +
                            " Optionally, the method can also return all the role\u2019s privileges.",

                            DocSectionType.DESCRIPTION, "The following operation returns role inheritance information for the role associate defined on the products database:",

                            DocSectionType.EXAMPLE, "use products\n" +
                            "db.getRole( \"associate\" )",

                            DocSectionType.DESCRIPTION, "The following operation returns role inheritance information and privileges for the role associate defined on the products database:",

                            DocSectionType.EXAMPLE, "use products\n" +
                            "db.getRole( \"associate\", { showPrivileges: true } )"

                    )),
            new EnvironmentElement("getRoles", "function", "getRoles({ rolesInfo?, showPrivileges?, showBuiltinRoles? }?)",
                    buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "db.getRoles/",

                            DocSectionType.DESCRIPTION, "Returns information for all the roles in the database on which the command runs.",

                            DocSectionType.DESCRIPTION, "The following operations return documents for all the roles on the products database, including role privileges and built-in roles:",

                            DocSectionType.EXAMPLE, "db.getRoles({\n" +
                            "  rolesInfo: 1,\n" +
                            "  showPrivileges:true,\n" +
                            "  showBuiltinRoles: true\n" +
                            "})"

                    )),
            new EnvironmentElement("addUser", "function", "addUser(document)"),
            new EnvironmentElement("adminCommand", "function", "adminCommand(command)"),
            new EnvironmentElement("currentOP", "function", "currentOP(operations?)"),
            new EnvironmentElement("dbEval", "function", "dbEval(function, arguments?)"),
            new EnvironmentElement("forceError", "function", "forceError()"),
            new EnvironmentElement("getLastErrorCmd", "function", "getLastErrorCmd()"),
            new EnvironmentElement("getSisterDB", "function", "getSisterDB(database)"),
            new EnvironmentElement("getSlaveOk", "function", "getSlaveOk()"),
            new EnvironmentElement("getQueryOptions", "function", "getQueryOptions()"),
            new EnvironmentElement("runCommandWithMetadata", "function", "runCommandWithMetadata(commandArgs, metadata)"),
            new EnvironmentElement("getWriteConcern", "function", "getWriteConcern()"),
            new EnvironmentElement("group", "function", "group(parameters)"),
            new EnvironmentElement("groupcmd", "function", "groupcmd(parameters)"),
            new EnvironmentElement("groupeval", "function", "groupeval(parameters)"),
            new EnvironmentElement("killOP", "function", "killOP(opid)"),
            new EnvironmentElement("serverBits", "function", "serverBits()"),
            new EnvironmentElement("setSlaveOk", "function", "setSlaveOk(ok?)"),
            new EnvironmentElement("setWriteConcern", "function", "setWriteConcern(writeConcern)"),
            new EnvironmentElement("tojson", "function", "tojson()"),
            new EnvironmentElement("toString", "function", "toString()"),
            new EnvironmentElement("unsetWriteConcern", "function", "unsetWriteConcern()")
    );

    /**
     * Completion entries keyed by scope or object type.
     */
    public static final ImmutableMap completionTree = ImmutableMap.builder()
            .put("root", ImmutableList.of(
                    //root builtin methods
                    new EnvironmentElement("rs", "object", ""),
                    new EnvironmentElement("sh", "object", ""),
                    new EnvironmentElement("db", "database", ""),
                    new EnvironmentElement("connect", "function", "connect(url, user?, password?)"),
                    new EnvironmentElement("cat", "function", "cat(filename)"),
                    new EnvironmentElement("version", "function", "version()"),
                    new EnvironmentElement("cd", "function", "cd(path)"),
                    new EnvironmentElement("sleep", "function", "sleep(timeout)"),
                    new EnvironmentElement("copyDbpath", "function", "copyDbpath()"),
                    new EnvironmentElement("resetDbpath", "function", "resetDbpath()"),
                    new EnvironmentElement("fuzzFile", "function", "fuzzFile(filename)"),
                    new EnvironmentElement("getHostName", "function", "getHostName()"),
                    new EnvironmentElement("getMemInfo", "function", "getMemInfo()"),
                    new EnvironmentElement("hostname", "function", "hostname()"),
                    new EnvironmentElement("_isWindows", "function", "_isWindows()"),
                    new EnvironmentElement("listFiles", "function", "listFiles()"),
                    new EnvironmentElement("load", "function", "load(filename)"),
                    new EnvironmentElement("ls", "function", "ls()"),
                    new EnvironmentElement("md5sumFile", "function", "md5sumFile(filename)"),
                    new EnvironmentElement("mkdir", "function", "mkdir(path)"),
                    new EnvironmentElement("pwd", "function", "pwd()"),
                    new EnvironmentElement("quit", "function", "quit()"),
                    new EnvironmentElement("_rand", "function", "_rand()"),
                    new EnvironmentElement("removeFile", "function", "removeFile(filename)"),
                    new EnvironmentElement("setVerboseShell", "function", "setVerboseShell(isVerbose?)"),
                    new EnvironmentElement("_srand", "function", "_srand()"),
                    new EnvironmentElement("print", "function", "print(text)")
                    ))
            .put("root.db", dbMethods)
            .put("collection_explain", ImmutableList.of(
                // autocomplete for the explain()
                new EnvironmentElement("aggregate", "function", "aggregate(pipeline, options?)"),
                new EnvironmentElement("count", "function", "count(query?, options?)"),
                new EnvironmentElement("distinct", "function", "distinct(field, query?)"),
                new EnvironmentElement("find", "function", "find(criteria?, projection?)"),
                new EnvironmentElement("group", "function", "group({ key, reduce, initial, keyf?, cond?, finalize? })"),
                new EnvironmentElement("remove", "function", "remove(query, justOne?, writeConcern?)"),
                new EnvironmentElement("update", "function", "update(query, update, options?)")

            ))
            .put("collection", ImmutableList.of(
                // collection methods here
                new EnvironmentElement("help", "function", "help()",
                        buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl(),

                                DocSectionType.DESCRIPTION, "Show help on collection methods.",

                                DocSectionType.DESCRIPTION, "The <collection> can be the name of an existing collection or a non-existing collection."
                        )),
                new EnvironmentElement("aggregate", "function", "aggregate(pipeline, options?)",
                        buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "db.collection.aggregate/",

                                DocSectionType.DESCRIPTION, "Calculates aggregate values for the data in a collection.",

                                DocSectionType.DESCRIPTION, "The following aggregation operation selects documents with status equal to \"A\", groups the matching documents by the cust_id field and calculates the total for each cust_id field from the sum of the amount field, and sorts the results by the total field in descending order:",

                                DocSectionType.EXAMPLE, "db.orders.aggregate([\n" +
                                "  { $match: { status: \"A\" } },\n" +
                                "  { $group: {\n" +
                                "    _id: \"$cust_id\",\n" +
                                "    total: { $sum: \"$amount\" }\n" +
                                "  } },\n" +
                                "  { $sort: { total: -1 } }\n" +
                                "])"

                        )),
                new EnvironmentElement("bulkWrite", "function", "bulkWrite(operations, { writeConcern? , ordered? }?)",
                        buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "db.collection.bulkWrite/",
                                DocSectionType.DESCRIPTION, "Performs multiple write operations with controls for order of execution.",

                                DocSectionType.DESCRIPTION, "bulkWrite() has the following syntax:",

                                DocSectionType.EXAMPLE, "db.collection.bulkWrite(\n" +
                                "  [ <operation 1>, <operation 2>, ... ],\n" +
                                "  {\n" +
                                "    writeConcern : <document>,\n" +
                                "    ordered : <boolean>\n" +
                                "  }\n" +
                                ")",

                                DocSectionType.DESCRIPTION, "The following code represents an unordered bulkWrite() with six operations:",

                                DocSectionType.EXAMPLE, "db.collection.bulkWrite(\n" +
                                "  [\n" +
                                "    { insertOne : <document> },\n" +
                                "    { updateOne : <document> },\n" +
                                "    { updateMany : <document> },\n" +
                                "    { replaceOne : <document> },\n" +
                                "    { deleteOne : <document> },\n" +
                                "    { deleteMany : <document> }\n" +
                                "  ],\n" +
                                "  { ordered : false }\n" +
                                ")"

                        )),
                new EnvironmentElement("count", "function", "count(query?, options?)",
                        buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "db.collection.count/",
                                DocSectionType.DESCRIPTION, "Returns the count of documents that would match a find() query. " +
                                "The db.collection.count() method does not perform the find() operation but" +
                                " instead counts and returns the number of results that match a query.",

                                DocSectionType.DESCRIPTION, "To count the number of all documents in the orders collection, use the following operation:",

                                DocSectionType.EXAMPLE, "db.orders.count()",

                                DocSectionType.DESCRIPTION, "Count the number of the documents in the orders collection with the field ord_dt greater than new Date('01/01/2012'):",

                                DocSectionType.EXAMPLE, "db.orders.count({\n" +
                                "  ord_dt: { $gt: new Date('01/01/2012') }\n" +
                                "})"

                        )),
                new EnvironmentElement("copyTo", "function", "copyTo(newCollection)",
                        buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "db.collection.copyTo/",
                                DocSectionType.DESCRIPTION, "Copies all documents from collection into newCollection using server-side JavaScript. If newCollection does not exist, MongoDB creates it.",

                                DocSectionType.DESCRIPTION, "The following operation copies all documents from the source collection into the target collection.",

                                DocSectionType.EXAMPLE, "db.source.copyTo(target)"

                        )),
                new EnvironmentElement("createIndex", "function", "createIndex(keys, options?)",
                        buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "db.collection.createIndex/",
                                DocSectionType.DESCRIPTION, "Creates indexes on collections.",

                                DocSectionType.DESCRIPTION, "The following example creates an ascending index on the field orderDate.",

                                DocSectionType.EXAMPLE, "db.collection.createIndex( { orderDate: 1 } )",

                                DocSectionType.DESCRIPTION, "The following example creates a compound index on the " +
                                "orderDate field (in ascending order) and the zipcode field (in descending order).",

                                DocSectionType.EXAMPLE, "db.collection.createIndex( { orderDate: 1, zipcode: -1 } )"

                        )),
                new EnvironmentElement("dataSize", "function", "dataSize()",
                        buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "db.collection.dataSize/",
                                DocSectionType.DESCRIPTION, "The size of the collection. This method provides a wrapper " +
                                "around the size output of the collStats (i.e. db.collection.stats()) command."

                        )),
                new EnvironmentElement("deleteOne", "function", "deleteOne(filter, { writeConcern?, collation? }?)",
                        buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "db.collection.deleteOne/",
                                DocSectionType.DESCRIPTION, "Removes a single document from a collection.",

                                DocSectionType.DESCRIPTION, "The following operation deletes the order with _id: ObjectId(\"563237a41a4d68582c2509da\"):",

                                DocSectionType.EXAMPLE, "try {\n" +
                                "  db.orders.deleteOne({\n" +
                                "    \"_id\" : ObjectId(\"563237a41a4d68582c2509da\")\n" +
                                "  });\n" +
                                "} catch (e) {\n" +
                                "  print(e);\n" +
                                "}",

                                DocSectionType.DESCRIPTION, "The following operation deletes the first document with expiryts greater than ISODate(\"2015-11-01T12:40:15Z\"):",

                                DocSectionType.EXAMPLE, "try {\n" +
                                "  db.orders.deleteOne({\n" +
                                "    \"expiryts\" : {\n" +
                                "      $lt: ISODate(\"2015-11-01T12:40:15Z\")\n" +
                                "    }\n" +
                                "  });\n" +
                                "} catch (e) {\n" +
                                "  print(e);\n" +
                                "}"

                        )),
                new EnvironmentElement("deleteMany", "function", "deleteMany(filter, { writeConcern?, collation? }? )",
                        buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "db.collection.deleteMany/",
                                DocSectionType.DESCRIPTION, "Removes all documents that match the filter from a collection.",

                                DocSectionType.DESCRIPTION, "The following operation deletes all documents where client : \"Crude Traders Inc.\":",

                                DocSectionType.EXAMPLE, "try {\n" +
                                "  db.orders.deleteMany({\n" +
                                "    \"client\" : \"Crude Traders Inc.\"\n" +
                                "  });\n" +
                                "} catch (e) {\n" +
                                "  print (e);\n" +
                                "}",

                                DocSectionType.DESCRIPTION, "The following operation deletes all documents where stock : \"Brent Crude Futures\" and limit is greater than 48.88:",

                                DocSectionType.EXAMPLE, "try {\n" +
                                "  db.orders.deleteMany({\n" +
                                "    \"stock\" : \"Brent Crude Futures\",\n" +
                                "    \"limit\" : { $gt : 48.88 }\n" +
                                "  });\n" +
                                "} catch (e) {\n" +
                                "  print (e);\n" +
                                "}"

                        )),
                new EnvironmentElement("distinct", "function", "distinct(field, { collation? }? )",
                        buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "db.collection.distinct/",
                                DocSectionType.DESCRIPTION, "Finds the distinct values for a specified field across a single collection and returns the results in an array.",

                                DocSectionType.DESCRIPTION, "The following example returns the distinct values for the field dept from all documents in the inventory collection:",

                                DocSectionType.EXAMPLE, "db.inventory.distinct( \"dept\" )",

                                DocSectionType.DESCRIPTION, "The following example returns the distinct values for the field sku, " +
                                "embedded in the item field, from the documents whose dept is equal to \"A\":",

                                DocSectionType.EXAMPLE, "db.inventory.distinct( \"item.sku\", { dept: \"A\" } )"

                        )),
                new EnvironmentElement("drop", "function", "drop()",
                        buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "db.collection.drop/",
                                DocSectionType.DESCRIPTION, "Removes a collection from the database. " +
                                "The method also removes any indexes associated with the dropped collection.",

                                DocSectionType.DESCRIPTION, "db.collection.drop() has the form:",

                                DocSectionType.EXAMPLE, "db.collection.drop()",

                                DocSectionType.DESCRIPTION, "The following operation drops the students collection in the current database.",

                                DocSectionType.EXAMPLE, "db.students.drop()"

                        )),
                new EnvironmentElement("dropIndex", "function", "dropIndex(index)",
                        buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "db.collection.dropIndex/",
                                DocSectionType.DESCRIPTION, "Drops or removes the specified index from a collection.",

                                DocSectionType.DESCRIPTION, "NOTE\n  You cannot drop the default index on the _id field.",

                                DocSectionType.DESCRIPTION, "To drop the index catIdx, you can use either the index name:",

                                DocSectionType.EXAMPLE, "db.pets.dropIndex( \"catIdx\" )",

                                DocSectionType.DESCRIPTION, "Or you can use the index specification document { \"cat\" : -1 }:",

                                DocSectionType.EXAMPLE, "db.pets.dropIndex( { \"cat\" : -1 } )"

                        )),
                new EnvironmentElement("dropIndexes", "function", "dropIndexes()",
                        buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "db.collection.dropIndexes/",
                                DocSectionType.DESCRIPTION, "Drops all indexes other than the required index on the _id field." +
                                " Only call dropIndexes() as a method on a collection object."
                        )),
                new EnvironmentElement("ensureIndex", "function", "ensureIndex(keys, options?)",
                        buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "db.collection.ensureIndex/",
                                DocSectionType.DESCRIPTION, "Creates an index on the specified field if the index does not already exist.",

                                DocSectionType.DESCRIPTION, "The following example creates an ascending index on the field orderDate.",

                                DocSectionType.EXAMPLE, "db.collection.ensureIndex( { orderDate: 1 } )",

                                DocSectionType.DESCRIPTION, "The following example creates a compound index on the orderDate field (in ascending order) and the zipcode field (in descending order).",

                                DocSectionType.EXAMPLE, "db.collection.ensureIndex( { orderDate: 1, zipcode: -1 } )"

                        )),
                new EnvironmentElement("explain", "function", "explain(verbosity?)",
                        buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "cursor.explain/",
                                DocSectionType.DESCRIPTION, "Returns information on the query plan for the following operations: aggregate(); count(); distinct(); find(); group(); remove(); and update() methods.",

                                DocSectionType.DESCRIPTION, "To use db.collection.explain(), append to db.collection.explain() the method(s) available to explain:",

                                DocSectionType.EXAMPLE, "db.products.explain().remove( { category: \"apparel\" }, { justOne: true } )"

                        )),
                new EnvironmentElement("find", "function", "find(criteria?, projection?)",
                        buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "db.collection.find/",
                                DocSectionType.DESCRIPTION, "Selects documents in a collection and returns a cursor to the selected documents.",

                                DocSectionType.DESCRIPTION, "The following query uses $gt to return documents where the value of qty is greater than 4.",

                                DocSectionType.EXAMPLE, "db.collection.find( { qty: { $gt: 4 } } )",

                                DocSectionType.DESCRIPTION, "The following operation uses dot notation to access fields in an embedded document.",

                                DocSectionType.EXAMPLE, "db.bios.find({\n" +
                                "  \"name.first\": \"Yukihiro\",\n" +
                                "  \"name.last\": \"Matsumoto\"\n" +
                                "})"

                        )),
                new EnvironmentElement("findAndModify", "function", "findAndModify(document)",
                        buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "db.collection.findAndModify/",
                                DocSectionType.DESCRIPTION, "Modifies and returns a single document. " +
                                "By default, the returned document does not include the modifications made on the update. " +
                                "To return the document with the modifications made on the update, use the new option.",

                                DocSectionType.DESCRIPTION, "The following method updates and returns an existing document in the people collection where the document matches the query criteria:",

                                DocSectionType.EXAMPLE, "db.people.findAndModify({\n" +
                                "  query: { name: \"Tom\", state: \"active\", rating: { $gt: 10 } },\n" +
                                "  sort: { rating: 1 },\n" +
                                "  update: { $inc: { score: 1 } }\n" +
                                "})"

                        )),
                new EnvironmentElement("findOne", "function", "findOne(criteria?, projection?)",
                        buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "db.collection.findOne/",
                                DocSectionType.DESCRIPTION, "Returns one document that satisfies the specified query criteria.",

                                DocSectionType.DESCRIPTION, "The following operation returns a single document from the bios collection:",

                                DocSectionType.EXAMPLE, "db.bios.findOne()",

                                DocSectionType.DESCRIPTION, "The following operation returns the first matching document from the bios collection " +
                                "where either the field first in the embedded document name " +
                                "starts with the letter G or where the field birth is less than new Date('01/01/1945'):",

                                DocSectionType.EXAMPLE, "db.bios.findOne({\n" +
                                "  $or: [\n" +
                                "    { 'name.first' : /^G/ },\n" +
                                "    { birth: { $lt: new Date('01/01/1945') } }\n" +
                                "  ]\n" +
                                "})"

                        )),
                new EnvironmentElement("findOneAndDelete", "function", "findOneAndDelete(filter, options?)",
                        buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "db.collection.findOneAndDelete/",
                                DocSectionType.DESCRIPTION, "Deletes a single document based on the filter and sort criteria, returning the deleted document.",

                                DocSectionType.DESCRIPTION, "The following operation finds the first document where name : M. Tagnum and deletes it:",

                                DocSectionType.EXAMPLE, "db.scores.findOneAndDelete(\n" +
                                "  { \"name\" : \"M. Tagnum\" }\n" +
                                ")",

                                DocSectionType.DESCRIPTION, "The following operation first finds all documents where name : \"A. MacDyver\". " +
                                "It then sorts by points ascending before deleting the document with the lowest points value:",

                                DocSectionType.EXAMPLE, "db.scores.findOneAndDelete(\n" +
                                "  { \"name\" : \"A. MacDyver\" },\n" +
                                "  { sort : { \"points\" : 1 } }\n" +
                                ")"

                        )),
                new EnvironmentElement("findOneAndReplace", "function", "findOneAndReplace(filter, replacement, options?)",
                        buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "db.collection.findOneAndReplace/",
                                DocSectionType.DESCRIPTION, "Modifies and replaces a single document based on the filter and sort criteria.",

                                DocSectionType.DESCRIPTION, "The following operation finds the first document with score less than 20000 and replaces it:",

                                DocSectionType.EXAMPLE, "db.scores.findOneAndReplace(\n" +
                                "  { \"score\" : { $lt : 20000 } },\n" +
                                "  { \"team\" : \"Observant Badgers\", \"score\" : 20000 }\n" +
                                ")",

                                DocSectionType.DESCRIPTION, "The following operation sorts the result of the filter by score ascending, and replaces the lowest scoring document:",

                                DocSectionType.EXAMPLE, "db.scores.findOneAndReplace(\n" +
                                "  { \"score\" : { $lt : 20000 } },\n" +
                                "  { \"team\" : \"Observant Badgers\", \"score\" : 20000 },\n" +
                                "  { sort: { \"score\" : 1 } }\n" +
                                ")"

                        )),
                new EnvironmentElement("findOneAndUpdate", "function", "findOneAndUpdate(filter, update, options?)",
                        buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "db.collection.findOneAndUpdate/",
                                DocSectionType.DESCRIPTION, "Updates a single document based on the filter and sort criteria.",

                                DocSectionType.DESCRIPTION, "The following operation finds the first document where name : R. Stiles and increments the score by 5:",

                                DocSectionType.EXAMPLE, "db.scores.findOneAndUpdate(\n" +
                                "  { \"name\" : \"R. Stiles\" },\n" +
                                "  { $inc: { \"points\" : 5 } }\n" +
                                ")",

                                DocSectionType.DESCRIPTION, "The following operation updates a document where name : \"A. MacGyver\". " +
                                "The operation sorts the matching documents by points ascending to update the matching document with the least points.",

                                DocSectionType.EXAMPLE, "db.scores.findOneAndUpdate(\n" +
                                "  { \"name\" : \"A. MacDyver\" },\n" +
                                "  { $inc : { \"points\" : 5 } },\n" +
                                "  { sort : { \"points\" : 1 } }\n" +
                                ")"

                        )),
                new EnvironmentElement("getIndexes", "function", "getIndexes()",
                        buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "db.collection.getIndexes/",
                                DocSectionType.DESCRIPTION, "Returns an array that holds a list of documents that identify and describe the existing indexes on the collection."
                        )),
                new EnvironmentElement("getShardDistribution", "function", "getShardDistribution()",
                        buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "db.collection.getShardDistribution/",
                                DocSectionType.DESCRIPTION, "Prints the data distribution statistics for a sharded collection.",

                                DocSectionType.DESCRIPTION, "You must call the getShardDistribution() method on a sharded collection, as in the following example:",

                                DocSectionType.EXAMPLE, "db.myShardedCollection.getShardDistribution()"

                        )),
                new EnvironmentElement("getShardVersion", "function", "getShardVersion()",
                        buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "db.collection.getShardVersion/",
                                DocSectionType.DESCRIPTION, "This method returns information regarding the state of " +
                                "data in a sharded cluster that is useful when diagnosing underlying issues with a sharded cluster.",

                                DocSectionType.DESCRIPTION, "For internal and diagnostic use only."

                        )),
                new EnvironmentElement("group", "function", "group({ key, reduce, initial, keyf?, cond?, finalize?, collation? })",
                        buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "db.collection.group/",
                                DocSectionType.DESCRIPTION, "Groups documents in a collection by the specified keys " +
                                "and performs simple aggregation functions such as computing counts and sums.",

                                DocSectionType.DESCRIPTION, "NOTE\n" +
                                "Because db.collection.group() uses JavaScript, it is subject to a number of " +
                                "performance limitations. For most cases the $group operator in the " +
                                "aggregation pipeline provides a suitable alternative with fewer restrictions.",

                                DocSectionType.DESCRIPTION, "The following example groups by the ord_dt and item.sku fields, those documents that have ord_dt greater than 01/01/2011 and calculates the sum of the qty field for each grouping:",

                                DocSectionType.EXAMPLE, "db.orders.group({\n" +
                                "  key: { ord_dt: 1, 'item.sku': 1 },\n" +
                                "  cond: { ord_dt: { $gt: new Date( '01/01/2012' ) } },\n" +
                                "  reduce: function( curr, result ) {\n" +
                                "      result.total += curr.item.qty;\n" +
                                "    },\n" +
                                "  initial: { total : 0 }\n" +
                                "})"

                        )),
                new EnvironmentElement("insert", "function", "insert(document, { writeConcern?, ordered? }?)",
                        buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "db.collection.insert/",
                                DocSectionType.DESCRIPTION, "Inserts a document or documents into a collection.",

                                DocSectionType.DESCRIPTION, "In the following example, the document passed to the insert() method does not contain the _id field:",

                                DocSectionType.EXAMPLE, "db.products.insert( { item: \"card\", qty: 15 } )",

                                DocSectionType.DESCRIPTION, "The following example performs a bulk insert of three documents " +
                                "by passing an array of documents to the insert() method.",

                                DocSectionType.EXAMPLE, "db.products.insert([\n" +
                                "  { _id: 11, item: \"pencil\", qty: 50, type: \"no.2\" },\n" +
                                "  { item: \"pen\", qty: 20 },\n" +
                                "  { item: \"eraser\", qty: 25 }\n" +
                                "])"

                        )),
                new EnvironmentElement("insertOne", "function", "insertOne(document, { writeConcern? }?)",
                        buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "db.collection.insertOne/",
                                DocSectionType.DESCRIPTION, "Inserts a document into a collection.",

                                DocSectionType.DESCRIPTION, "In the following example, the document passed to the insertOne() method does not contain the _id field:",

                                DocSectionType.EXAMPLE, "try {\n" +
                                "  db.products.insertOne( { item: \"card\", qty: 15 } );\n" +
                                "} catch (e) {\n" +
                                "  print (e);\n" +
                                "};"

                        )),
                new EnvironmentElement("insertMany", "function", "insertMany(documents, { writeConcern?, ordered? }?)",
                        buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "db.collection.insertMany/",
                                DocSectionType.DESCRIPTION, "Inserts multiple documents into a collection.",

                                DocSectionType.DESCRIPTION, "The following example uses db.collection.insertMany() to insert documents that do not contain the _id field:",

                                DocSectionType.EXAMPLE, "try {\n" +
                                "  db.products.insertMany([\n" +
                                "    { item: \"card\", qty: 15 },\n" +
                                "    { item: \"envelope\", qty: 20 },\n" +
                                "    { item: \"stamps\" , qty: 30 }\n" +
                                "  ]);\n" +
                                "} catch (e) {\n" +
                                "  print (e);\n" +
                                "}"

                        )),
                new EnvironmentElement("isCapped", "function", "isCapped()",
                        buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "db.collection.isCapped/",
                                DocSectionType.DESCRIPTION, "Returns true if the collection is a capped collection, otherwise returns false."
                        )),
                new EnvironmentElement("latencyStats", "function", "latencyStats({ histograms? }?)",
                        buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "db.collection.latencyStats/",
                                DocSectionType.DESCRIPTION, "Returns latency statistics for a given collection. It is a wrapper around $collStats."
                        )),
                new EnvironmentElement("mapReduce", "function", "mapReduce(map, reduce, options)",
                        buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "db.collection.mapReduce/",
                                DocSectionType.DESCRIPTION, "The db.collection.mapReduce() method allows you to run map-reduce aggregation operations over a collection.",

                                DocSectionType.DESCRIPTION, "Perform the map-reduce operation on the orders collection to group by the cust_id, and calculate the sum of the price for each cust_id:",

                                DocSectionType.EXAMPLE, "var mapFunction1 = function() {\n" +
                                "  emit(this.cust_id, this.price);\n" +
                                "};\n" +
                                "var reduceFunction1 = function(keyCustId, valuesPrices) {\n" +
                                " return Array.sum(valuesPrices);\n" +
                                "};\n" +
                                "db.orders.mapReduce(\n" +
                                "  mapFunction1,\n" +
                                "  reduceFunction1,\n" +
                                "  { out: \"map_reduce_example\" }\n" +
                                ")",

                                DocSectionType.DESCRIPTION, "This operation outputs the results to a collection named map_reduce_example."

                        )),
                new EnvironmentElement("reIndex", "function", "reIndex()",
                        buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "db.collection.reIndex/",
                                DocSectionType.DESCRIPTION, "The db.collection.reIndex() drops all indexes on a collection and recreates them. " +
                                "This operation may be expensive for collections that have a large amount of data and/or a large number of indexes.",

                                DocSectionType.DESCRIPTION, "Call this method, which takes no arguments, on a collection object. For example:",

                                DocSectionType.EXAMPLE, "db.collection.reIndex()"

                        )),
                new EnvironmentElement("replaceOne", "function", "replaceOne(filter, replacement, options?)",
                        buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "db.collection.replaceOne/",
                                DocSectionType.DESCRIPTION, "Replaces a single document within the collection based on the filter.",

                                DocSectionType.DESCRIPTION, "The following operation replaces a single document where name: \"Central Perk Cafe\":",

                                DocSectionType.EXAMPLE, "try {\n" +
                                "  db.restaurant.replaceOne(\n" +
                                "    { \"name\" : \"Central Perk Cafe\" },\n" +
                                "    { \"name\" : \"Central Pork Cafe\", \"Borough\" : \"Manhattan\" }\n" +
                                "  );\n" +
                                "} catch (e){\n" +
                                "  print(e);\n" +
                                "}",

                                DocSectionType.DESCRIPTION, "The following operation attempts to replace the document with name : \"Pizza Rat's Pizzaria\", with upsert : true:",

                                DocSectionType.EXAMPLE, "try {\n" +
                                "  db.restaurant.replaceOne(\n" +
                                "    { \"name\" : \"Pizza Rat's Pizzaria\" },\n" +
                                "    { \"_id\": 4, \"name\" : \"Pizza Rat's Pizzaria\", \"Borough\" : \"Manhattan\", \"violations\" : 8 },\n" +
                                "    { upsert: true }\n" +
                                "  );\n" +
                                "} catch (e){\n" +
                                "  print(e);\n" +
                                "}"

                        )),
                new EnvironmentElement("remove", "function", "remove(query, { justOne?, writeConcern?, collation? }?)",
                        buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "db.collection.remove/",
                                DocSectionType.DESCRIPTION, "Removes documents from a collection.",

                                DocSectionType.DESCRIPTION, "To remove all documents in a collection, call the remove method with an empty query document {}. The following operation deletes all documents from the bios collection:",

                                DocSectionType.EXAMPLE, "db.bios.remove( { } )",

                                DocSectionType.DESCRIPTION, "The following operation removes all the documents from the collection products where qty is greater than 20:",

                                DocSectionType.EXAMPLE, "db.products.remove( { qty: { $gt: 20 } } )"

                        )),
                new EnvironmentElement("renameCollection", "function", "renameCollection(target, dropTarget?)",
                        buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "db.collection.renameCollection/",
                                DocSectionType.DESCRIPTION, "Renames a collection.",

                                DocSectionType.DESCRIPTION, "Call the db.collection.renameCollection() method on a collection object. For example:",

                                DocSectionType.EXAMPLE, "db.rrecord.renameCollection(\"record\")",

                                DocSectionType.DESCRIPTION, "This operation will rename the rrecord collection to record. " +
                                "If the target name (i.e. record) is the name of an existing collection, then the operation will fail."

                        )),
                new EnvironmentElement("save", "function", "save(document, { writeConcern? }?)",
                        buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "db.collection.save/",
                                DocSectionType.DESCRIPTION, "Updates an existing document or inserts a new document, depending on its document parameter.",

                                DocSectionType.DESCRIPTION, "In the following example, save() method performs an insert since the document passed to the method does not contain the _id field:",

                                DocSectionType.EXAMPLE, "db.products.save( { item: \"book\", qty: 40 } )",

                                DocSectionType.DESCRIPTION, "In the following example, save() performs an update with upsert:true since the document contains an _id field:",

                                DocSectionType.EXAMPLE, "db.products.save( { _id: 100, item: \"water\", qty: 30 } )"

                        )),
                new EnvironmentElement("stats", "function", "stats(scale?)",
                        buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "db.collection.stats/",
                                DocSectionType.DESCRIPTION, "Returns statistics about the collection.",

                                DocSectionType.DESCRIPTION, "The following operation returns stats on the restaurants collection:",

                                DocSectionType.EXAMPLE, "db.restaurants.stats()",

                                DocSectionType.DESCRIPTION, "The following operation changes the scale of data from bytes to kilobytes by specifying a scale of 1024:",

                                DocSectionType.EXAMPLE, "db.restaurants.stats( { scale : 1024 } )"

                        )),
                new EnvironmentElement("storageSize", "function", "storageSize()",
                        buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "db.collection.storageSize/",
                                DocSectionType.DESCRIPTION, "The total amount of storage allocated to this collection for document storage."
                        )),
                new EnvironmentElement("totalSize", "function", "totalSize()",
                        buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "db.collection.totalSize/",
                                DocSectionType.DESCRIPTION, "The total size in bytes of the data in the collection plus the size of every indexes on the collection."
                        )),
                new EnvironmentElement("totalIndexSize", "function", "totalIndexSize()",
                        buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "db.collection.totalIndexSize/",
                                DocSectionType.DESCRIPTION, "The total size of all indexes for the collection. "
                        )),
                new EnvironmentElement("update", "function", "update(query, update, options?)",
                        buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "db.collection.update/",
                                DocSectionType.DESCRIPTION, "Modifies an existing document or documents in a collection.",

                                DocSectionType.DESCRIPTION, "The following operation uses the $inc operator to increment the stock field; " +
                                "and the $set operator to replace the value of the item field, the publisher field in the info embedded document, the tags field, and the second element in the ratings array.",

                                DocSectionType.EXAMPLE, "db.books.update(\n" +
                                "  { _id: 1 },\n" +
                                "  {\n" +
                                "    $inc: { stock: 5 },\n" +
                                "    $set: {\n" +
                                "      item: \"ABC123\",\n" +
                                "      \"info.publisher\": \"2222\",\n" +
                                "      tags: [ \"software\" ],\n" +
                                "      \"ratings.1\": { by: \"xyz\", rating: 3 }\n" +
                                "    }\n" +
                                "  }\n" +
                                ")",

                                DocSectionType.DESCRIPTION, "The following operation uses the $unset operator to remove the tags field:",

                                DocSectionType.EXAMPLE, "db.books.update( { _id: 1 }, { $unset: { tags: 1 } } )"

                        )),
                new EnvironmentElement("updateOne", "function", "updateOne(filter, update, options?)",
                        buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "db.collection.updateOne/",
                                DocSectionType.DESCRIPTION, "Updates a single document within the collection based on the filter.",

                                DocSectionType.DESCRIPTION, "The following operation updates a single document where name: \"Central Perk Cafe\" with the violations field:",

                                DocSectionType.EXAMPLE, "try {\n" +
                                "  db.restaurant.updateOne(\n" +
                                "    { \"name\" : \"Central Perk Cafe\" },\n" +
                                "    { $set: { \"violations\" : 3 } }\n" +
                                "  );\n" +
                                "} catch (e) {\n" +
                                "  print(e);\n" +
                                "}",

                                DocSectionType.DESCRIPTION, "The following operation attempts to update the document with name : \"Pizza Rat's Pizzaria\", while upsert: true :",

                                DocSectionType.EXAMPLE, "try {\n" +
                                "  db.restaurant.updateOne(\n" +
                                "    { \"name\" : \"Pizza Rat's Pizzaria\" },\n" +
                                "    { $set: {\"_id\" : 4, \"violations\" : 7, \"borough\" : \"Manhattan\" } },\n" +
                                "    { upsert: true }\n" +
                                "  );\n" +
                                "} catch (e) {\n" +
                                "  print(e);\n" +
                                "}"

                        )),
                new EnvironmentElement("updateMany", "function", "updateMany(filter, update, options?)",
                        buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "db.collection.updateMany/",
                                DocSectionType.DESCRIPTION, "Updates multiple documents within the collection based on the filter.",

                                DocSectionType.DESCRIPTION, "The following operation updates all documents where violations are greater than 4 and $set a flag for review:",

                                DocSectionType.EXAMPLE, "try {\n" +
                                "  db.restaurant.updateMany(\n" +
                                "    { violations: { $gt: 4 } },\n" +
                                "    { $set: { \"Review\" : true } }\n" +
                                "  );\n" +
                                "} catch (e) {\n" +
                                "  print(e);\n" +
                                "}"

                        )),
                new EnvironmentElement("validate", "function", "validate(full?)",
                        buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "db.collection.validate/",
                                DocSectionType.DESCRIPTION, "Validates a collection.",

                                DocSectionType.DESCRIPTION, "The method scans a collection\u2019s data structures for correctness " +
                                "and returns a single document that describes the relationship between the logical collection and the physical representation of the data."

                        )),
                new EnvironmentElement("getPlanCache", "function", "getPlanCache()",
                        buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "db.collection.getPlanCache/",
                                DocSectionType.DESCRIPTION, "Returns an interface to access the query plan cache for a collection. " +
                                "The interface provides methods to view and clear the query plan cache."

                        )),
                new EnvironmentElement("initializeOrderedBulkOp", "function", "initializeOrderedBulkOp()",
                        buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "db.collection.initializeOrderedBulkOp/",
                                DocSectionType.DESCRIPTION, "Initializes and returns a new Bulk() operations builder for a collection. " +
                                "The builder constructs an ordered list of write operations that MongoDB executes in bulk.",

                                DocSectionType.DESCRIPTION, "The following initializes a Bulk() operations builder on the users collection, adds a series of write operations, and executes the operations:",

                                DocSectionType.EXAMPLE, "var bulk = db.users.initializeOrderedBulkOp();\n" +
                                "bulk.insert( { user: \"abc123\", status: \"A\", points: 0 } );\n" +
                                "bulk.insert( { user: \"ijk123\", status: \"A\", points: 0 } );\n" +
                                "bulk.insert( { user: \"mop123\", status: \"P\", points: 0 } );\n" +
                                "bulk.find( { status: \"D\" } ).remove();\n" +
                                "bulk.find( { status: \"P\" } ).update( { $set: { comment: \"Pending\" } } );\n" +
                                "bulk.execute();"

                        )),
                new EnvironmentElement("initializeUnorderedBulkOp", "function", "initializeUnorderedBulkOp()",
                        buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "db.collection.initializeUnorderedBulkOp/",
                                DocSectionType.DESCRIPTION, "Initializes and returns a new Bulk() operations builder for a collection. " +
                                "The builder constructs an unordered list of write operations that MongoDB executes in bulk.",

                                DocSectionType.DESCRIPTION, "The following initializes a Bulk() operations builder and adds a series of insert operations to add multiple documents:",

                                DocSectionType.EXAMPLE, "var bulk = db.users.initializeUnorderedBulkOp();\n" +
                                "bulk.insert( { user: \"abc123\", status: \"A\", points: 0 } );\n" +
                                "bulk.insert( { user: \"ijk123\", status: \"A\", points: 0 } );\n" +
                                "bulk.insert( { user: \"mop123\", status: \"P\", points: 0 } );\n" +
                                "bulk.execute();"

                        ))
            ))
            .put("query-cursor", ImmutableList.of(
                new EnvironmentElement("_addSpecial", "function", "_addSpecial(name, value)"),
                new EnvironmentElement("addOption", "function", "addOption(flag)"),
                new EnvironmentElement("batchSize", "function", "batchSize(size)",
                        buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "cursor.batchSize/",
                                DocSectionType.DESCRIPTION, "Specifies the number of documents to return in each batch of the response from the MongoDB instance. " +
                                "In most cases, modifying the batch size will not affect the user or the application, as the mongo shell and most drivers return results as if MongoDB returned " +
                                "a single batch.",

                                DocSectionType.DESCRIPTION, "The following example sets the batch size for the results of a query (i.e. find()) to 10. " +
                                "The batchSize() method does not change the output in the mongo shell, which, by default, iterates over the first 20 documents.",

                                DocSectionType.EXAMPLE, "db.inventory.find().batchSize(10)"

                        )),
                new EnvironmentElement("close", "function", "close()",
                        buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "cursor.close/",
                                DocSectionType.DESCRIPTION, "Instructs the server to close a cursor and free associated server resources.",

                                DocSectionType.DESCRIPTION, "The server will automatically close cursors that have no remaining results, as well as cursors that " +
                                "have been idle for a period of time and lack the cursor.noCursorTimeout() option."

                        )),
                new EnvironmentElement("collation", "function", "collation(<collation document>)",
                        buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "cursor.collation/",
                                DocSectionType.DESCRIPTION, "Specifies the collation for the cursor returned by the db.collection.find(). To use, append to the db.collection.find().",

                                DocSectionType.DESCRIPTION, "The following operation specifies a query filter of 'x: \"a\"'. " +
                                "The operation also includes a collation option with 'locale: \"en_US\"' (US English locale) " +
                                "and 'strength: 1' (compare base characters only; i.e. ignore case and diacritics):",

                                DocSectionType.EXAMPLE, "db.foo.find( { x: \"a\" } ).collation( {\n" +
                                "  locale: \"en_US\",\n" +
                                "  strength: 1\n" +
                                "} )"

                        )),
                new EnvironmentElement("comment", "function", "comment(comment)",
                        buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "cursor.comment/",
                                DocSectionType.DESCRIPTION, "Adds a comment field to the query.",

                                DocSectionType.DESCRIPTION, "The following operation attaches a comment to a query on the restaurants collection:",

                                DocSectionType.EXAMPLE, "db.restaurants.find(\n" +
                                "  { \"borough\" : \"Manhattan\" }\n" +
                                ").comment( \"Find all Manhattan restaurants\" )"

                        )),
                new EnvironmentElement("count", "function", "count(applySkipLimit?)",
                        buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "cursor.count/",
                                DocSectionType.DESCRIPTION, "Counts the number of documents referenced by a cursor.",

                                DocSectionType.DESCRIPTION, "The following operation counts the number of all documents in the orders collection:",

                                DocSectionType.EXAMPLE, "db.orders.find().count()",

                                DocSectionType.DESCRIPTION, "The following operation counts the number of the documents in the orders collection with the field ord_dt greater than new Date('01/01/2012') " +
                                "taking into account the effect of the limit(5):",

                                DocSectionType.EXAMPLE, "db.orders.find({\n" +
                                "  ord_dt: { $gt: new Date('01/01/2012') }\n" +
                                "}).limit(5).count(true)"

                        )),
                new EnvironmentElement("explain", "function", "explain(verbosity?)",
                        buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "cursor.explain/",
                                DocSectionType.DESCRIPTION, "Provides information on the query plan for the db.collection.find() method.",

                                DocSectionType.DESCRIPTION, "The following example runs cursor.explain() in \u201cexecutionStats\u201d verbosity mode to return the " +
                                "query planning and execution information for the specified db.collection.find() operation:",

                                DocSectionType.EXAMPLE, "db.products.find(\n" +
                                "  { quantity: { $gt: 50 }, category: \"apparel\" }\n" +
                                ").explain(\"executionStats\")"

                        )),
                new EnvironmentElement("forEach", "function", "forEach(function)",
                        buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "cursor.forEach/",
                                DocSectionType.DESCRIPTION, "Iterates the cursor to apply a JavaScript function to each document from the cursor.",

                                DocSectionType.DESCRIPTION, "The following example invokes the forEach() method on the cursor returned by find() to print the name of each user in the collection:",

                                DocSectionType.EXAMPLE, "db.users.find().forEach(function(myDoc) {\n" +
                                "print( \"user: \" + myDoc.name );\n" +
                                "});"

                        )),
                new EnvironmentElement("hasNext", "function", "hasNext()",
                        buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "cursor.hasNext/",
                                DocSectionType.DESCRIPTION, "cursor.hasNext() returns true if the cursor returned by the db.collection.find() query can iterate further to return more documents."

                        )),
                new EnvironmentElement("hint", "function", "hint(index)",
                        buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "cursor.hint/",
                                DocSectionType.DESCRIPTION, "Call this method on a query to override MongoDB\u2019s default index selection and query optimization process.",

                                DocSectionType.DESCRIPTION, "The following example returns all documents in the collection named users using the index on the age field.",

                                DocSectionType.EXAMPLE, "db.users.find().hint( { age: 1 } )",

                                DocSectionType.DESCRIPTION, "You can also specify the index using the index name:",

                                DocSectionType.EXAMPLE, "db.users.find().hint( \"age_1\" )"

                        )),
                new EnvironmentElement("itcount", "function", "itcount()",
                        buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "cursor.itcount/",
                                DocSectionType.DESCRIPTION, "Counts the number of documents remaining in a cursor."

                        )),
                new EnvironmentElement("limit", "function", "limit(maxNumDocuments)",
                        buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "cursor.limit/",
                                DocSectionType.DESCRIPTION, "Use the limit() method on a cursor to specify the maximum number of documents the cursor will return.",

                                DocSectionType.DESCRIPTION, "Use limit() to maximize performance and prevent MongoDB from returning more results than required for processing."

                        )),
                new EnvironmentElement("map", "function", "map(function)",
                        buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "cursor.map/",
                                DocSectionType.DESCRIPTION, "Applies function to each document visited by the cursor and collects the return values from successive application into an array.",

                                DocSectionType.EXAMPLE, "db.users.find().map(function(u) {\n" +
                                "  return u.name;\n" +
                                "});"

                        )),
                new EnvironmentElement("maxScan", "function", "maxScan(maxScan)",
                        buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "cursor.maxScan/",
                                DocSectionType.DESCRIPTION, "Specifies a maximum number of documents or index keys the query plan will scan. " +
                                "Once the limit is reached, the query terminates execution and returns the current batch of results.",

                                DocSectionType.DESCRIPTION, "Assuming this query were answered with a collection scan, the following limits the number of documents to scan to 5:",

                                DocSectionType.EXAMPLE, "db.collection.find({\n" +
                                "  \"status\" : \"OK\"\n" +
                                "}).maxScan(5)"

                        )),
                new EnvironmentElement("maxTimeMS", "function", "maxTimeMS(timeLimit)",
                        buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "cursor.maxTimeMS/",
                                DocSectionType.DESCRIPTION, "Specifies a cumulative time limit in milliseconds for processing operations on a cursor.",

                                DocSectionType.DESCRIPTION, "The following query specifies a time limit of 50 milliseconds:",

                                DocSectionType.EXAMPLE, "db.collection.find({\n" +
                                "  description: /August [0-9]+, 1969/\n" +
                                "}).maxTimeMS(50)"

                        )),
                new EnvironmentElement("max", "function", "max(<index bounds>)",
                        buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "cursor.max/",
                                DocSectionType.DESCRIPTION, "Specifies the exclusive upper bound for a specific index in order to constrain the results of find(). " +
                                "max() provides a way to specify an upper bound on compound key indexes.",

                                DocSectionType.DESCRIPTION, "Using the ordering of { item: 1, type: 1 } index, max() limits the query to the documents that are below the bound of item equal to " +
                                "apple and type equal to jonagold:",

                                DocSectionType.EXAMPLE, "db.products.find().max({\n" +
                                "  item: 'apple', type: 'jonagold'\n" +
                                "}).hint({\n" +
                                "  item: 1, type: 1\n" +
                                "})"

                        )),
                new EnvironmentElement("min", "function", "min(<index bounds>)",
                        buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "cursor.min/",
                                DocSectionType.DESCRIPTION, "Specifies the inclusive lower bound for a specific index " +
                                "in order to constrain the results of find(). min() provides a way to specify lower bounds on compound key indexes.",

                                DocSectionType.DESCRIPTION, "Using the ordering of the { item: 1, type: 1 } index, min() limits the query to the documents " +
                                "that are at or above the index key bound of item equal to apple and type equal to jonagold, as in the following:",

                                DocSectionType.EXAMPLE, "db.products.find().min({\n" +
                                "  item: 'apple', type: 'jonagold'\n" +
                                "}).hint({\n" +
                                "  item: 1, type: 1\n" +
                                "})"

                        )),
                new EnvironmentElement("next", "function", "next()",
                        buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "cursor.next/",
                                DocSectionType.DESCRIPTION, "The next document in the cursor returned by the db.collection.find() method."

                        )),
                new EnvironmentElement("noCursorTimeout", "function", "noCursorTimeout()",
                        buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "cursor.noCursorTimeout/",
                                DocSectionType.DESCRIPTION, "Instructs the server to avoid closing a cursor automatically after a period of inactivity."

                        )),
                new EnvironmentElement("objsLeftInBatch", "function", "objsLeftInBatch()",
                        buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "cursor.objsLeftInBatch/",
                                DocSectionType.DESCRIPTION, "cursor.objsLeftInBatch() returns the number of documents remaining in the current batch."

                        )),
                new EnvironmentElement("readConcern", "function", "readConcern(level)",
                        buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "cursor.readConcern/",
                                DocSectionType.DESCRIPTION, "Specify a read concern for the db.collection.find() method."

                        )),
                new EnvironmentElement("readPref", "function", "readPref(mode, tagSet?)",
                        buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "cursor.readPref/",
                                DocSectionType.DESCRIPTION, "Append readPref() to a cursor to control how the client routes the query to members of the replica set.",

                                DocSectionType.DESCRIPTION, "NOTE\n  " +
                                "You must apply readPref() to the cursor before retrieving any documents from the database."

                        )),
                new EnvironmentElement("returnKey", "function", "returnKey()",
                        buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "cursor.returnKey/",
                                DocSectionType.DESCRIPTION, "Modifies the cursor to return index keys rather than the documents."

                        )),
                new EnvironmentElement("showDiskLoc", "function", "showDiskLoc()"),
                new EnvironmentElement("showRecordId", "function", "showRecordId()",
                        buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "cursor.showRecordId/",
                                DocSectionType.DESCRIPTION, "Modifies the output of a query by adding a field $recordId to matching documents. " +
                                "$recordId is the internal key which uniquely identifies a document in a collection.",

                                DocSectionType.DESCRIPTION, "The following operation appends the showRecordId() method to the db.collection.find() method in order to include storage engine record information in the matching documents:",

                                DocSectionType.EXAMPLE, "db.collection.find(\n" +
                                "  { a: 1 }\n" +
                                ").showRecordId()"

                        )),
                new EnvironmentElement("size", "function", "size()",
                        buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "cursor.size/",
                                DocSectionType.DESCRIPTION, "A count of the number of documents that match the db.collection.find() query after applying any cursor.skip() and cursor.limit() methods."

                        )),
                new EnvironmentElement("skip", "function", "skip(numDocumentsToSkip)",
                        buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "cursor.skip/",
                                DocSectionType.DESCRIPTION, "Call the cursor.skip() method on a cursor to control where MongoDB begins returning results.",

                                DocSectionType.DESCRIPTION, "NOTE\n  " +
                                "You must apply cursor.skip() to the cursor before retrieving any documents from the database."

                        )),
                new EnvironmentElement("snapshot", "function", "snapshot()",
                        buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "cursor.snapshot/",
                                DocSectionType.DESCRIPTION, "Append the snapshot() method to a cursor to toggle the \u201csnapshot\u201d mode.",

                                DocSectionType.DESCRIPTION, "This ensures that the query will not return a document multiple times, even if intervening write operations result in a move of the document " +
                                " due to the growth in document size."

                        )),
                new EnvironmentElement("sort", "function", "sort(sort)",
                        buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "cursor.sort/",
                                DocSectionType.DESCRIPTION, "Specifies the order in which the query returns matching documents.",

                                DocSectionType.DESCRIPTION, "The following query specifies a sort on the amount field in descending order.",

                                DocSectionType.EXAMPLE, "db.orders.find().sort({ amount: -1 })",

                                DocSectionType.DESCRIPTION, "The following query specifies the sort order using the fields from an embedded document item. The query sorts first " +
                                "by the category field in ascending order, and then within each category, by the type field in ascending order.",

                                DocSectionType.EXAMPLE, "db.orders.find().sort(\n" +
                                "  { \"item.category\": 1, \"item.type\": 1 }\n" +
                                ")"

                        )),
                new EnvironmentElement("tailable", "function", "tailable(isAwaitData)",
                        buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "cursor.tailable/",
                                DocSectionType.DESCRIPTION, "Marks the cursor as tailable. A tailable cursor performs a collection scan over a capped collection. " +
                                "It remains open even after reaching the end of the collection. Applications can continue to iterate the tailable cursor as new data is inserted into the collection.",

                                DocSectionType.DESCRIPTION, "For use against a capped collection only. " +
                                "Using tailable against a non-capped collection will return an error."

                        )),
                new EnvironmentElement("toArray", "function", "toArray()",
                        buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "cursor.toArray/",
                                DocSectionType.DESCRIPTION, "The toArray() method returns an array that contains all the documents from a cursor.",

                                DocSectionType.DESCRIPTION, "The method iterates completely the cursor, loading all the documents into RAM and exhausting the cursor."

                        ))
            ))
            .put("command-cursor", ImmutableList.of(
                new EnvironmentElement("close", "function", "close()",
                        buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "cursor.close/",
                                DocSectionType.DESCRIPTION, "Instructs the server to close a cursor and free associated server resources.",

                                DocSectionType.DESCRIPTION, "The server will automatically close cursors that have no remaining results, as well as cursors that " +
                                "have been idle for a period of time and lack the cursor.noCursorTimeout() option."

                        )),
                new EnvironmentElement("forEach", "function", "forEach(function)",
                        buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "cursor.forEach/",
                                DocSectionType.DESCRIPTION, "Iterates the cursor to apply a JavaScript function to each document from the cursor.",

                                DocSectionType.DESCRIPTION, "The following example invokes the forEach() method on the cursor returned by find() to print the name of each user in the collection:",

                                DocSectionType.EXAMPLE, "db.users.find().forEach(function(myDoc) {\n" +
                                "print( \"user: \" + myDoc.name );\n" +
                                "});"

                        )),
                new EnvironmentElement("hasNext", "function", "hasNext()",
                        buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "cursor.hasNext/",
                                DocSectionType.DESCRIPTION, "cursor.hasNext() returns true if the cursor returned by the db.collection.find() query can iterate further to return more documents."

                        )),
                new EnvironmentElement("itcount", "function", "itcount()",
                        buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "cursor.itcount/",
                                DocSectionType.DESCRIPTION, "Counts the number of documents remaining in a cursor."

                        )),
                new EnvironmentElement("next", "function", "next()",
                        buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "cursor.next/",
                                DocSectionType.DESCRIPTION, "The next document in the cursor returned by the db.collection.find() method."

                        )),
                new EnvironmentElement("objsLeftInBatch", "function", "objsLeftInBatch()",
                        buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "cursor.objsLeftInBatch/",
                                DocSectionType.DESCRIPTION, "cursor.objsLeftInBatch() returns the number of documents remaining in the current batch."

                        )),
                new EnvironmentElement("toArray", "function", "toArray()",
                        buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "cursor.toArray/",
                                DocSectionType.DESCRIPTION, "The toArray() method returns an array that contains all the documents from a cursor.",

                                DocSectionType.DESCRIPTION, "The method iterates completely the cursor, loading all the documents into RAM and exhausting the cursor."

                        ))
            ))
            .put("prettyable", ImmutableList.of(
                    new EnvironmentElement("pretty", "function", "pretty()",
                            buildHelpDocument(ExternalLink.MONGODB_DOCS_METHOD_REFERENCE_BASE.getUrl() + "cursor.pretty/",
                                    DocSectionType.DESCRIPTION, "Configures the cursor to display results in an easy-to-read format."

                            ))
            ))
            .put("database", dbMethods)
            .put("planCache", ImmutableList.of(
                    new EnvironmentElement("help", "function", "help()"),
                    new EnvironmentElement("listQueryShapes", "function", "listQueryShapes()"),
                    new EnvironmentElement("getPlansByQuery", "function", "getPlansByQuery(query, projection?, sort?)"),
                    new EnvironmentElement("clearPlansByQuery", "function", "clearPlansByQuery(query, projection?, sort?)"),
                    new EnvironmentElement("clear", "function", "clear()")
            ))
            .put("bulk", ImmutableList.of(
                    new EnvironmentElement("insert", "function", "insert(document)"),
                    new EnvironmentElement("find", "function", "find(query)"),
                    new EnvironmentElement("execute", "function", "execute(writeConcern?)"),
                    new EnvironmentElement("getOperations", "function", "getOperations()"),
                    new EnvironmentElement("tojson", "function", "tojson()"),
                    new EnvironmentElement("toString", "function", "toString()")
            ))
            .put("bulk_find", ImmutableList.of(
                    new EnvironmentElement("collation", "function", "collation(document)"),
                    new EnvironmentElement("removeOne", "function", "removeOne()"),
                    new EnvironmentElement("remove", "function", "remove()"),
                    new EnvironmentElement("replaceOne", "function", "replaceOne(document)"),
                    new EnvironmentElement("updateOne", "function", "updateOne(update)"),
                    new EnvironmentElement("update", "function", "update(update)"),
                    new EnvironmentElement("upsert", "function", "upsert()")
            ))
            .put("bulk_find_upsert", ImmutableList.of(
                    new EnvironmentElement("update", "function", "update(update)"),
                    new EnvironmentElement("updateOne", "function", "updateOne(update)"),
                    new EnvironmentElement("replaceOne", "function", "replaceOne(document)")
            ))
            // replica set helpers
            .put("root.rs", ImmutableList.of(
                    new EnvironmentElement("add", "function", "add(host, arbiterOnly?)"),
                    new EnvironmentElement("addArb", "function", "addArb(host)"),
                    new EnvironmentElement("conf", "function", "conf()"),
                    new EnvironmentElement("freeze", "function", "freeze(seconds)"),
                    new EnvironmentElement("help", "function", "help()"),
                    new EnvironmentElement("initiate", "function", "initiate(configuration?)"),
                    new EnvironmentElement("printReplicationInfo", "function", "printReplicationInfo()"),
                    new EnvironmentElement("printSlaveReplicationInfo", "function", "printSlaveReplicationInfo()"),
                    new EnvironmentElement("reconfig", "function", "reconfig(configuration, force?)"),
                    new EnvironmentElement("remove", "function", "remove(hostname)"),
                    new EnvironmentElement("slaveOk", "function", "slaveOk()"),
                    new EnvironmentElement("status", "function", "status()"),
                    new EnvironmentElement("stepDown", "function", "stepDown(stepDownSecs?, secondaryCatchUpPeriodSecs?)"),
                    new EnvironmentElement("syncFrom", "function", "syncFrom(host)")
            ))
            // sharding helpers
            .put("root.sh", ImmutableList.of(
                    new EnvironmentElement("_adminCommand", "function", "_adminCommand(command, checkMongos)"),
                    new EnvironmentElement("getBalancerLockDetails", "function", "getBalancerLockDetails()"),
                    new EnvironmentElement("_checkFullName", "function", "_checkFullName(namespace)"),
                    new EnvironmentElement("_checkMongos", "function", "_checkMongos()"),
                    new EnvironmentElement("_lastMigration", "function", "_lastMigration(namespace)"),
                    new EnvironmentElement("addShard", "function", "addShard(host)"),
                    new EnvironmentElement("addShardTag", "function", "addShardTag(shard, tag)"),
                    new EnvironmentElement("addShardToZone", "function", "addShardToZone(shard, zone)"),
                    new EnvironmentElement("addTagRange", "function", "addTagRange(namespace, min, max, tag)"),
                    new EnvironmentElement("updateZoneKeyRange", "function", "updateZoneKeyRange(namespace, min, max, zone)"),
                    new EnvironmentElement("removeTagRange", "function", "removeTagRange(namespace, min, max, tag)"),
                    new EnvironmentElement("removeRangeFromZone", "function", "removeRangeFromZone(namespace, min, max)"),
                    new EnvironmentElement("disableBalancing", "function", "disableBalancing(namespace)"),
                    new EnvironmentElement("enableBalancing", "function", "enableBalancing(namespace)"),
                    new EnvironmentElement("enableSharding", "function", "enableSharding(database)"),
                    new EnvironmentElement("getBalancerHost", "function", "getBalancerHost()"),
                    new EnvironmentElement("getBalancerState", "function", "getBalancerState()"),
                    new EnvironmentElement("help", "function", "help()"),
                    new EnvironmentElement("isBalancerRunning", "function", "isBalancerRunning()"),
                    new EnvironmentElement("moveChunk", "function", "moveChunk(namespace, query, destination)"),
                    new EnvironmentElement("removeShardTag", "function", "removeShardTag(shard, tag)"),
                    new EnvironmentElement("removeShardFromZone", "function", "removeShardFromZone(shard, zone)"),
                    new EnvironmentElement("setBalancerState", "function", "setBalancerState(state)"),
                    new EnvironmentElement("shardCollection", "function", "shardCollection(namespace, key, unique?, options?)"),
                    new EnvironmentElement("splitAt", "function", "splitAt(namespace, query)"),
                    new EnvironmentElement("splitFind", "function", "splitFind(namespace, query)"),
                    new EnvironmentElement("startBalancer", "function", "startBalancer(timeout?, interval?)"),
                    new EnvironmentElement("status", "function", "status(verbose?)"),
                    new EnvironmentElement("stopBalancer", "function", "stopBalancer(timeout, interval)"),
                    new EnvironmentElement("waitForBalancer", "function", "waitForBalancer(wait?, timeout, interval)"),
                    new EnvironmentElement("waitForBalancerOff", "function", "waitForBalancerOff(timeout, interval)"),
                    new EnvironmentElement("waitForDLock", "function", "waitForDLock(lockname, wait?, timeout, interval)"),
                    new EnvironmentElement("waitForPingChange", "function", "waitForPingChange(activePings, timeout, interval)")
            ))
            .put("connection", ImmutableList.of(
                    new EnvironmentElement("getDB", "function", "getDB(database)"),
                    new EnvironmentElement("getReadPrefMode", "function", "getReadPrefMode()"),
                    new EnvironmentElement("getReadPrefTagSet", "function", "getReadPrefTagSet()"),
                    new EnvironmentElement("setReadPref", "function", "setReadPref(mode, tagSet?)"),
                    new EnvironmentElement("setSlaveOk", "function", "setSlaveOk()")
            ))
            .put("operators", all())
            .build();
}
