/*
 * Writes one key/value pair of a document: the key as a u-prefixed quoted string and the value
 * through the shared registry. For a sort clause the pair becomes a two-item tuple such as (u"a",
 * 1); otherwise it is a dict item such as u"a": 1.
 */
package t3.utils.bson.python;

import java.util.Map;

import app.utils.DumpOption;
import t3.utils.querycode.SerializingGeneratorBase;
import t3.utils.bson.text.EncoderRegistry;

class EntryEncoder extends SerializingGeneratorBase {
    final BsonPythonEncoder encoder;
    public EntryEncoder(BsonPythonEncoder encoder, EncoderRegistry encoders) {
        super(encoder, encoders);
        this.encoder = encoder;
    }

    @Override
    public void encode(Object v, StringBuilder b, DumpOption options) {
        Map.Entry e = (Map.Entry) v;
        if (options == DumpOption.SORT_CLAUSE) {
            // Keys must be Strings; any other key type fails the cast.
            write(b, "(" + encoder.quoteUnicodeString((String)e.getKey()) + ", ");
            serialize(e.getValue(), b, options);
            write(b, ")");
        } else {
            write(b, encoder.quoteUnicodeString((String)e.getKey()));
            write(b, ": ");
            serialize(e.getValue(), b, options);
        }
    }
}
