/*
 * Writes a BSON timestamp as a Python Timestamp call on its seconds value and increment, e.g.
 * Timestamp(1500000000, 3), and records the bson.timestamp import.
 */
package t3.utils.bson.python;

import org.bson.types.BSONTimestamp;

import app.utils.DumpOption;
import t3.utils.bson.text.ValueEncoder;

class TimestampEncoder extends ValueEncoder {
    final BsonPythonEncoder encoder;
    TimestampEncoder(BsonPythonEncoder encoder) {
        this.encoder = encoder;
    }
    
    @Override
    public void encode(Object v, StringBuilder b, DumpOption options) {
        BSONTimestamp ts = (BSONTimestamp)v;
        encoder.addImport("bson.timestamp.Timestamp");
        write(b, "Timestamp(" + ts.getTime() + ", " + ts.getInc() + ")");
    }

}
