/*
 * Checks JsonUtils.parseQuery on shell-style input: unquoted and single-quoted keys, regex
 * literals, ObjectId(...) calls and a trailing comma. It also checks that malformed keys raise
 * JsonParseException and that the exception reports the right line.
 */
package t3.utils.shelljson;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.regex.Pattern;

import org.bson.types.ObjectId;
import org.junit.jupiter.api.Test;

import com.mongodb.BasicDBObject;

class ShellJsonParserTest {

    @Test
    void parsesShellSyntaxWithUnquotedKeysAndShellTypes() throws Exception {
        BasicDBObject query = JsonUtils.parseQuery(
                "{n : {$gt: 2}, 'a b': [1, 'x', true], name: /^it/i, id: ObjectId('5f1d7a0e2c3b4a5d6e7f8091'),}");

        // The number 2 comes back as the Double 2.0, not an Integer.
        assertEquals(2.0, ((BasicDBObject) query.get("n")).get("$gt"));
        assertEquals(3, ((java.util.List<?>) query.get("a b")).size());
        Pattern name = (Pattern) query.get("name");
        assertEquals("^it", name.pattern());
        // Masking the flags tests only the case-insensitive bit, so any other flags set don't
        // matter.
        assertEquals(Pattern.CASE_INSENSITIVE, name.flags() & Pattern.CASE_INSENSITIVE);
        assertEquals(new ObjectId("5f1d7a0e2c3b4a5d6e7f8091"), query.get("id"));
    }

    @Test
    void reportsKeysThatNeedQuotesOrValues() {
        // In turn: a dotted key without quotes, a key with no value, and a key with no colon.
        assertThrows(JsonParseException.class, () -> JsonUtils.parseQuery("{a.b: 1}"));
        assertThrows(JsonParseException.class, () -> JsonUtils.parseQuery("{a}"));
        assertThrows(JsonParseException.class, () -> JsonUtils.parseQuery("{a 1}"));
    }

    @Test
    void countsALineBreakAfterANumberOnce() {
        JsonParseException e = assertThrows(JsonParseException.class,
                () -> JsonUtils.parseQuery("{a: 1\n, b: NumberInt(2\n), c}"));
        assertEquals(3, e.getLine());
    }
}
