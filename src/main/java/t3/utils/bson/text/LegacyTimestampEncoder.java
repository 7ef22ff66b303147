package t3.utils.bson.text;

import org.bson.types.BSONTimestamp;

import app.utils.DumpOption;

/**
 * Writes { "$timestamp" : { "t" : time, "i" : inc } }.
 */
class LegacyTimestampEncoder extends ValueEncoder {
    @Override
    public void encode(Object value, StringBuilder builder, DumpOption opt) {
        BSONTimestamp ts = (BSONTimestamp) value;
        // Time and increment are written as bare numbers, without quotes, time first.
        append(builder, "{ \"$timestamp\" : { \"t\" : " + ts.getTime() + ", \"i\" : " + ts.getInc() + " } }");
    }
}
