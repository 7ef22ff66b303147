/*
 * Writes an ObjectId as a Python ObjectId call on its 24-character hex string, quoted without the
 * u prefix because the text is plain hex digits, and records the bson.objectid import.
 */
package t3.utils.bson.python;

import org.bson.types.ObjectId;

import app.utils.DumpOption;
import t3.utils.bson.text.ValueEncoder;

class ObjectIdEncoder extends ValueEncoder {

    final BsonPythonEncoder encoder;
    ObjectIdEncoder(BsonPythonEncoder encoder) {
        this.encoder = encoder;
    }

    @Override
    public void encode(Object v, StringBuilder b, DumpOption options) {
        ObjectId oid = (ObjectId)v;
        encoder.addImport("bson.objectid.ObjectId");
        write(b, "ObjectId(" + encoder.quoteString(oid.toHexString()) + ")");
    }

}
