package t3.utils.bson.text;

import org.bson.types.BSONTimestamp;

import app.utils.DumpOption;

/**
 * Writes Timestamp(time, inc).
 */
class TimestampEncoder extends ValueEncoder {
    @Override
    public void encode(Object value, StringBuilder builder, DumpOption opt) {
        BSONTimestamp ts = (BSONTimestamp) value;
        // Time comes before increment, for example Timestamp(100, 2).
        append(builder, "Timestamp(" + ts.getTime() + ", " + ts.getInc() + ")");
    }
}
