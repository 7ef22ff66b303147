/*
 * Renders a DBRef as a Python DBRef call with the quoted collection name, the serialized id and,
 * when one is present, the quoted database name, e.g. DBRef("users", 5, "db"). The line number
 * recorded after the collection name controls the layout: if the id spilled onto new lines, the
 * database name and the closing parenthesis each start a new line.
 */
package t3.utils.bson.python;

import com.mongodb.DBRef;

import app.utils.DumpOption;
import t3.utils.querycode.SerializingGeneratorBase;
import t3.utils.bson.text.EncoderRegistry;

class DBRefEncoder extends SerializingGeneratorBase {
    final BsonPythonEncoder encoder;
    public DBRefEncoder(
        BsonPythonEncoder encoder,
        EncoderRegistry encoders
    ) {
        super(encoder, encoders);
        this.encoder = encoder;
    }

    @Override
    public void encode(Object v, StringBuilder b, DumpOption options) {
        DBRef ref = (DBRef)v;
        encoder.addImport("bson.dbref.DBRef");
        write(b, "DBRef(");
        indent();
        write(b, encoder.quoteString(ref.getCollectionName()) + ", ");
        int startLine = encoder.getLineNumber();
        if (encoder.hasContents(ref.getId()))
            encoder.newLine(b);
        serialize(ref.getId(), b, options);
        if (ref.getDatabaseName() != null)
            write(b, ", ");
        if (ref.getDatabaseName() != null) {
            if (encoder.getLineNumber() > startLine) {
                encoder.newLine(b);
            }
            write(b, encoder.quoteString(ref.getDatabaseName()));
        }
        unindent();
        if (encoder.getLineNumber() > startLine) {
            encoder.newLine(b);
        }
        write(b, ")");
    }

    
}
