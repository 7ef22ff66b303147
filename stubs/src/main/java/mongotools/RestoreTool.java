package mongotools;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.bson.Document;
import org.bson.RawBsonDocument;

import com.mongodb.MongoBulkWriteException;
import com.mongodb.MongoClient;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.model.InsertManyOptions;

/**
 * Stand-in for MongoDB's mongorestore command-line tool (launcher: stubs/bin/mongorestore), with
 * only what the program passes: the connection options, --db, --collection, --drop, --gzip,
 * --archive, and as last argument a dump folder, one database's folder of it, or a .bson file.
 * It reads what DumpTool writes (see there), inserts the documents and creates the indexes of the
 * metadata. --db names the target database when the input holds one database, else it restores
 * only that database; --collection does the same for collections. Duplicate keys are reported
 * as errors and the restore goes on.
 */
public final class RestoreTool {

    private static final List<String> OPTIONS = Stream.concat(ToolArgs.CONNECTION.stream(),
            Stream.of("db", "collection", "drop", "gzip", "archive")).collect(Collectors.toList());

    public static void main(String[] args) {
        ToolArgs.run("mongorestore", args, OPTIONS, RestoreTool::restore);
    }

    private static void restore(ToolArgs t, MongoClient client) throws Exception {
        boolean gzip = t.has("gzip");
        if (t.has("archive")) {
            try (DataInputStream in = ToolArgs.input(Path.of(t.get("archive")), gzip)) {
                // Reads only the archive layout DumpTool writes, not mongodump's, which starts
                // with a magic number.
                List<Document> namespaces = ToolArgs.read(in).getArray("namespaces").stream()
                        .map(v -> Document.parse(v.asDocument().toJson())).collect(Collectors.toList());
                for (RawBsonDocument header = ToolArgs.read(in); header != null; header = ToolArgs.read(in)) {
                    String db = header.getString("db").getValue();
                    String coll = header.getString("collection").getValue();
                    Document source = namespaces.stream()
                            .filter(ns -> db.equals(ns.get("db")) && coll.equals(ns.get("collection"))).findFirst().get();
                    restore(t, client, namespaces, source, "archive '" + t.get("archive") + "'", in);
                }
            }
        } else {
            List<Document> namespaces = folder(Path.of(t.path == null ? "dump" : t.path), gzip ? ".bson.gz" : ".bson");
            for (Document source : namespaces) {
                try (DataInputStream in = ToolArgs.input(Path.of(source.getString("path")), gzip)) {
                    restore(t, client, namespaces, source, source.getString("path"), in);
                }
            }
        }
        ToolArgs.log("done");
    }

    /** Restores one collection of the input from the stream, up to its end or terminator. */
    private static void restore(ToolArgs t, MongoClient client, List<Document> namespaces, Document source,
            String from, DataInputStream in) throws IOException {
        String db = target(t.get("db"), source.getString("db"),
                namespaces.stream().map(ns -> ns.get("db")).distinct().count() == 1);
        String coll = target(t.get("collection"), source.getString("collection"),
                namespaces.stream().filter(ns -> ns.get("db").equals(source.get("db"))).count() == 1);
        if (db == null || coll == null) {
            while (ToolArgs.read(in) != null) {
            }
            return;
        }
        ToolArgs.log("restoring " + db + "." + coll + " from " + from);
        MongoCollection<RawBsonDocument> target = client.getDatabase(db).getCollection(coll, RawBsonDocument.class);
        if (t.has("drop")) {
            target.drop();
        }
        long n = 0;
        List<RawBsonDocument> batch = new ArrayList<>();
        for (RawBsonDocument doc = ToolArgs.read(in); doc != null; doc = ToolArgs.read(in)) {
            batch.add(doc);
            if (batch.size() == 1000) {
                n += insert(target, batch);
            }
        }
        n += insert(target, batch);
        // Only the indexes of the metadata are applied; mongorestore also creates the collection
        // with the metadata's options, such as capped.
        for (Document index : source.get("metadata", new Document()).getList("indexes", Document.class, List.of())) {
            Document spec = new Document(index);
            spec.remove("v");
            spec.remove("ns");
            if (!"_id_".equals(spec.get("name"))) {
                client.getDatabase(db).runCommand(new Document("createIndexes", coll).append("indexes", List.of(spec)));
            }
        }
        ToolArgs.log("finished restoring " + db + "." + coll + " (" + n + " documents)");
    }

    /** Inserts and empties the batch; gives the number of documents inserted. */
    private static long insert(MongoCollection<RawBsonDocument> target, List<RawBsonDocument> batch) {
        long n = batch.size();
        try {
            if (n > 0) {
                target.insertMany(batch, new InsertManyOptions().ordered(false));
            }
        } catch (MongoBulkWriteException e) {
            n = e.getWriteResult().getInsertedCount();
            e.getWriteErrors().forEach(w -> ToolArgs.log("error: " + w.getMessage()));
        }
        batch.clear();
        return n;
    }

    /** The given name when the input holds one name, or when it is the source's; null skips the source. */
    private static String target(String given, String source, boolean single) {
        return given == null ? source : single || given.equals(source) ? given : null;
    }

    /**
     * The collections in a .bson file, a database's folder or a dump folder, each as {db,
     * collection, metadata, path}; the database is the name of the file's folder.
     */
    private static List<Document> folder(Path path, String suffix) throws IOException {
        List<Path> files;
        if (Files.isRegularFile(path)) {
            files = List.of(path);
        } else {
            try (Stream<Path> list = Files.list(path)) {
                files = list.sorted().collect(Collectors.toList());
            }
            if (files.stream().noneMatch(f -> f.toString().endsWith(suffix))) {
                List<Path> inner = new ArrayList<>();
                for (Path dir : files) {
                    if (Files.isDirectory(dir)) {
                        try (Stream<Path> list = Files.list(dir)) {
                            list.sorted().forEach(inner::add);
                        }
                    }
                }
                files = inner;
            }
        }
        List<Document> namespaces = new ArrayList<>();
        for (Path file : files) {
            String name = file.getFileName().toString();
            if (!name.endsWith(suffix)) {
                continue;
            }
            String coll = name.substring(0, name.length() - suffix.length());
            Path meta = file.resolveSibling(coll + ".metadata.json" + suffix.substring(".bson".length()));
            Document metadata = new Document();
            if (Files.exists(meta)) {
                try (InputStream in = ToolArgs.input(meta, suffix.endsWith(".gz"))) {
                    metadata = Document.parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                }
            }
            namespaces.add(new Document("db", file.toAbsolutePath().getParent().getFileName().toString())
                    .append("collection", coll).append("metadata", metadata).append("path", file.toString()));
        }
        return namespaces;
    }
}
