/*
 * Writes a DBRef as "new DBRef(collection, id[, database])". The id is serialized through the
 * registry, so an id of any BSON type is rendered by its own writer.
 */
package t3.utils.d.javascript;

import com.mongodb.DBRef;

import app.utils.DumpOption;
import t3.utils.bson.text.EncoderRegistry;
import t3.utils.querycode.SerializingGeneratorBase;

class DBRefWriter extends SerializingGeneratorBase {

    final JavaScriptValueConverter converter;

    public DBRefWriter(JavaScriptValueConverter converter, EncoderRegistry customEncoders) {
        super(converter, customEncoders);
        this.converter = converter;
    }

    @Override
    public void encode(Object target, StringBuilder output, DumpOption option) {
        DBRef value = (DBRef) target;
        converter.addImport("DBRef");
        append(output, "new DBRef(");
        indent();
        // These line breaks are literal "\n" characters rather than converter.newLine calls,
        // unlike the other container writers.
        append(output, "\n" + converter.quote(value.getCollectionName()) + ",\n");
        serialize(value.getId(), output, option);
        // A null database name drops the third argument together with its leading comma.
        if (value.getDatabaseName() != null) {
            append(output, ",\n" + converter.quote(value.getDatabaseName()));
        }
        outdent();
        append(output, "\n)");
    }
}
