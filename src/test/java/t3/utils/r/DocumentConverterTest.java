package t3.utils.r;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;
import java.util.Date;

import org.bson.types.Decimal128;
import org.bson.types.ObjectId;
import org.junit.jupiter.api.Test;

import com.mongodb.BasicDBList;
import com.mongodb.BasicDBObject;

import app.utils.DumpOption;
import app.utils.export.OutputFormat;
import t3.utils.bson.json.parser.ExtendedJsonParser;

/**
 * Documents written in the JSON formats of copy and export, and read back as pasted text is.
 */
class DocumentConverterTest {

    private static BasicDBObject sample() {
        BasicDBList list = new BasicDBList();
        list.add(1);
        list.add("b");
        // The sample covers int, long, date, an escaped quote, an array, a subdocument and a
        // decimal whose trailing zero must be kept.
        return new BasicDBObject("_id", new ObjectId("5f1d7a3b2c4e5a6b7c8d9e0f")).append("i", 5).append("l", 7L)
                .append("t", new Date(0)).append("s", "x\"y").append("arr", list)
                .append("sub", new BasicDBObject("k", true)).append("dec", new Decimal128(new BigDecimal("1.10")));
    }

    private static String write(OutputFormat format) {
        return new DocumentConverter().getCodecFor(format).encode(DocumentConverter.toDocument(sample(), ""), DumpOption.NONE).text;
    }

    @Test
    void shellAndStrictFormatsKeepTheTypes() throws Exception {
        String shell = write(OutputFormat.JSON_MONGO_SHELL_SINGLELINE);
        // The shell form wraps each typed value in its constructor, and the decimal keeps its
        // scale as "1.10".
        assertEquals("{ \"_id\" : ObjectId(\"5f1d7a3b2c4e5a6b7c8d9e0f\"), \"i\" : NumberInt(5), \"l\" : NumberLong(7), "
                + "\"t\" : ISODate(\"1970-01-01T00:00:00.000Z\"), \"s\" : \"x\\\"y\", \"arr\" : [NumberInt(1), \"b\"], "
                + "\"sub\" : { \"k\" : true}, \"dec\" : NumberDecimal(\"1.10\")}", shell);
        // Both typed formats read back equal to the sample, types included.
        assertEquals(sample(), new ExtendedJsonParser().parse(shell));
        assertEquals(sample(), new ExtendedJsonParser().parse(write(OutputFormat.JSON_MONGOEXPORT_STRICT)));
    }

    @Test
    void relaxedExportWritesIntegersAsPlainNumbers() throws Exception {
        String text = write(OutputFormat.JSON_MONGOEXPORT);
        // The relaxed form writes the int bare, while the long keeps its $numberLong wrapper.
        assertEquals("{ \"_id\" : { \"$oid\" : \"5f1d7a3b2c4e5a6b7c8d9e0f\" }, \"i\" : 5, \"l\" : { \"$numberLong\" : \"7\" }, "
                + "\"t\" : { \"$date\" : \"1970-01-01T00:00:00.000Z\" }, \"s\" : \"x\\\"y\", \"arr\" : [ 1, \"b\" ], "
                + "\"sub\" : { \"k\" : true }, \"dec\" : { \"$numberDecimal\" : \"1.10\" } }", text);
        BasicDBObject parsed = new ExtendedJsonParser().parse(text);
        // A bare number reads back as a Double, so relaxed export loses the int type. The long
        // keeps its type.
        assertEquals(5.0, parsed.get("i"));
        assertEquals(7L, parsed.get("l"));
    }
}
