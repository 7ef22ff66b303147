/*
 * Renders a database reference as an inline document built with chained append calls. Its id is
 * serialized through the registry, so an ObjectId id comes out as a nested new ObjectId(...).
 */
package t3.utils.codegen.mongo;

import com.mongodb.DBRef;

import app.utils.DumpOption;
import t3.utils.bson.text.EncoderRegistry;
import t3.utils.querycode.SerializingGeneratorBase;

/**
 * Writes the reference as a BasicDBObject with $ref, $id and $db keys, not as a DBRef constructor.
 */
class DBRefWriter extends SerializingGeneratorBase {

    final JavaValueWriters generator;

    public DBRefWriter(JavaValueWriters generator, EncoderRegistry serializer) {
        super(generator, serializer);
        this.generator = generator;
    }

    @Override
    public void encode(Object value, StringBuilder sb, DumpOption option) {

        DBRef dbRef = (DBRef) value;

        generator.addImport("com.mongodb.BasicDBObject");

        // The two indents are always applied because the output always has at least the $ref and
        // $id lines. Each indent is matched by an outdent at the end.
        indent();
        append(sb, "new BasicDBObject()");
        indent();
        generator.newLine(sb);
        append(sb, ".append(\"$ref\", " + generator.quote(dbRef.getCollectionName()) + ")");
        generator.newLine(sb);
        append(sb, ".append(\"$id\", ");
        serialize(dbRef.getId(), sb, option);
        append(sb, ")");
        // The $db key is written only when the reference names a database. A reference with no
        // database name yields just $ref and $id.
        if (dbRef.getDatabaseName() != null) {
            generator.newLine(sb);
            append(sb, ".append(\"$db\", " + generator.quote(dbRef.getDatabaseName()) + ")");
        }
        outdent();
        outdent();
    }
}
