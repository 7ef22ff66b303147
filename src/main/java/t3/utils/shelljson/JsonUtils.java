/*
 * Parses shell-style JSON text with ExtendedJsonParser for a query, projection or sort, and
 * returns null for blank text. On failure, the JsonParseException is tagged with a kind number and
 * rethrown, so callers can tell which input was bad: 0 for query, 1 for projection and 2 for sort.
 */
package t3.utils.shelljson;

import com.mongodb.BasicDBObject;

import app.utils.TextUtils;
import t3.utils.bson.json.parser.ExtendedJsonParser;

public class JsonUtils extends Exception {
    public static BasicDBObject parseWithKind(String str, final int kind) throws JsonParseException {
        ExtendedJsonParser p = new ExtendedJsonParser();
        if (TextUtils.isBlank(str))
            return null;
        try {
            return p.parse(str);
        } catch (JsonParseException e) {
            e.setKind(kind);
            throw e;
        }
    }

    public static BasicDBObject parseQuery(String str) throws JsonParseException {
        return parseWithKind(str, 0);
    }

    public static BasicDBObject parseProjection(String str) throws JsonParseException {
        return parseWithKind(str, 1);
    }

    public static BasicDBObject parseSort(String str) throws JsonParseException {
        return parseWithKind(str, 2);
    }
}
