package mongotools;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.bson.Document;
import org.bson.RawBsonDocument;
import org.bson.codecs.DocumentCodec;
import org.bson.json.JsonMode;
import org.bson.json.JsonWriterSettings;

import com.mongodb.MongoClient;
import com.mongodb.MongoNamespace;
import com.mongodb.client.MongoDatabase;

/**
 * Stand-in for MongoDB's mongodump command-line tool (launcher: stubs/bin/mongodump), with only
 * what the program passes: the connection options, --db, --collection, --out, --gzip, --archive.
 * A folder dump writes OUT/DB/COLL.bson (the documents in BSON, one after the other) and
 * OUT/DB/COLL.metadata.json ({"indexes": [...]}), both with .gz added under --gzip. --archive
 * writes one file (gzipped under --gzip): a prelude document {namespaces: [{db, collection,
 * metadata}, ...]}, then for each collection a header {db, collection}, its documents and the
 * terminator int32 -1. Without --db every database but local is dumped.
 */
public final class DumpTool {

    private static final List<String> OPTIONS = Stream.concat(ToolArgs.CONNECTION.stream(),
            Stream.of("db", "collection", "out", "gzip", "archive")).collect(Collectors.toList());

    private static final JsonWriterSettings JSON = JsonWriterSettings.builder().outputMode(JsonMode.RELAXED).build();

    public static void main(String[] args) {
        ToolArgs.run("mongodump", args, OPTIONS, DumpTool::dump);
    }

    private static void dump(ToolArgs t, MongoClient client) throws Exception {
        boolean gzip = t.has("gzip");
        List<MongoNamespace> namespaces = new ArrayList<>();
        List<String> dbs = t.has("db") ? List.of(t.get("db")) : client.listDatabaseNames().into(new ArrayList<>());
        for (String db : dbs) {
            if (db.equals("local")) {
                continue;
            }
            // Here --collection without --db is accepted and dumps that collection from every
            // database; mongodump rejects it.
            List<String> colls = t.has("collection") ? List.of(t.get("collection"))
                    : client.getDatabase(db).listCollections().filter(new Document("type", "collection"))
                            .map(c -> c.getString("name")).into(new ArrayList<>());
            colls.stream().filter(c -> !c.startsWith("system.")).sorted().forEach(c -> namespaces.add(new MongoNamespace(db, c)));
        }
        if (t.has("archive")) {
            Path archive = Path.of(t.get("archive"));
            try (OutputStream out = ToolArgs.output(archive, gzip)) {
                List<Document> prelude = new ArrayList<>();
                for (MongoNamespace ns : namespaces) {
                    prelude.add(header(ns).append("metadata", metadata(client, ns)));
                }
                // Unlike a mongodump archive, this one has no leading magic number or block
                // framing, so mongorestore cannot read it.
                ToolArgs.write(out, raw(new Document("namespaces", prelude)));
                for (MongoNamespace ns : namespaces) {
                    ToolArgs.log("writing " + ns + " to archive '" + archive + "'");
                    ToolArgs.write(out, raw(header(ns)));
                    long n = documents(client, ns, out);
                    out.write(new byte[] { -1, -1, -1, -1 });
                    ToolArgs.log("done dumping " + ns + " (" + n + " documents)");
                }
            }
            return;
        }
        String gz = gzip ? ".gz" : "";
        for (MongoNamespace ns : namespaces) {
            Path dir = Files.createDirectories(Path.of(t.has("out") ? t.get("out") : "dump", ns.getDatabaseName()));
            Path file = dir.resolve(ns.getCollectionName() + ".bson" + gz);
            ToolArgs.log("writing " + ns + " to " + file);
            long n;
            try (OutputStream out = ToolArgs.output(file, gzip)) {
                n = documents(client, ns, out);
            }
            try (OutputStream out = ToolArgs.output(dir.resolve(ns.getCollectionName() + ".metadata.json" + gz), gzip)) {
                out.write(metadata(client, ns).toJson(JSON).getBytes(StandardCharsets.UTF_8));
            }
            ToolArgs.log("done dumping " + ns + " (" + n + " documents)");
        }
    }

    private static Document header(MongoNamespace ns) {
        return new Document("db", ns.getDatabaseName()).append("collection", ns.getCollectionName());
    }

    private static Document metadata(MongoClient client, MongoNamespace ns) {
        // Only the indexes; mongodump's metadata also holds the collection's options.
        return new Document("indexes", client.getDatabase(ns.getDatabaseName()).getCollection(ns.getCollectionName())
                .listIndexes().into(new ArrayList<>()));
    }

    private static long documents(MongoClient client, MongoNamespace ns, OutputStream out) throws Exception {
        MongoDatabase db = client.getDatabase(ns.getDatabaseName());
        long n = 0;
        for (RawBsonDocument doc : db.getCollection(ns.getCollectionName(), RawBsonDocument.class).find()) {
            ToolArgs.write(out, doc);
            n++;
        }
        return n;
    }

    private static RawBsonDocument raw(Document doc) {
        return new RawBsonDocument(doc, new DocumentCodec());
    }
}
