/*
 * Checks the source text that query generators, looked up by display name in
 * QueryGeneratorRegistry, produce for a FindQuery. Each test builds one query from shell-style
 * JSON or a BasicDBObject, generates code once and asserts that fragments appear, or appear in
 * order, in the output. The generated code is also the failure message, so a failing assertion
 * prints the whole output.
 */
package t3.utils.querycode;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.bson.types.Binary;
import org.junit.jupiter.api.Test;

import com.mongodb.BasicDBObject;
import com.mongodb.DBRef;

import t3.utils.aj.query.FindQuery;

class QueryGeneratorTest {

    @Test
    void generatesAFindQueryAsNodeJsCode() throws Exception {
        // The filter holds a regex literal with the i flag, which the Node.js output must split
        // into pattern and flags inside a BSONRegExp, while the sort {n: -1} must come out as an
        // array of key and direction pairs.
        FindQuery query = FindQuery.forCollection("shop", "orders")
                .findJson("{n: {$gt: 2}, name: /^it/i}", "{name: 1}").sortJson("{n: -1}").skip(1).limit(3);

        String code = QueryGeneratorRegistry.getGenerator("JavaScript (Node.js)").generate(query);

        assertTrue(code.contains("var db = client.db(\"shop\");"), code);
        assertTrue(code.contains("var collection = db.collection(\"orders\");"), code);
        assertTrue(code.contains("\"name\": new BSONRegExp(\"^it\", \"i\")"), code);
        assertTrue(code.contains("var sort = [ [\"n\", -1] ];"), code);
        assertTrue(code.contains("collection.find(query).project(projection).sort(sort).skip(skip).limit(limit);"), code);
    }

    @Test
    void generatesPhpBinaryWithItsClassConstant() throws Exception {
        FindQuery query = FindQuery.forCollection("shop", "files")
                .findWith(new BasicDBObject("data", new Binary((byte) 0, new byte[] { 1, 2 })), null);

        String code = QueryGeneratorRegistry.getGenerator("PHP (MongoDB PHP Library)").generate(query);

        assertTrue(code.contains("new Binary(pack('C*', 1, 2), Binary::TYPE_GENERIC)"), code);
    }

    @Test
    void generatesADBRefWithItsDatabaseLast() throws Exception {
        FindQuery query = FindQuery.forCollection("shop", "orders")
                .findWith(new BasicDBObject("owner", new DBRef("crm", "people", 7)), null);

        // The same DBRef query goes to all three generators, and each must write the keys as $ref,
        // then $id, then $db.
        for (String name : Arrays.asList("Java (3.x driver API)", "Java (2.x driver API)", "C#")) {
            String code = QueryGeneratorRegistry.getGenerator(name).generate(query);
            assertTrue(code.indexOf("\"$ref\"") < code.indexOf("\"$id\"") && code.indexOf("\"$id\"") < code.indexOf("\"$db\""), code);
        }
    }

    @Test
    void generatesAShellRegexWithSlashesThatParsesBack() throws Exception {
        // In Java source "\\/" becomes \/, so the pattern holds escaped slashes, which the shell
        // output must keep so the literal still reads as one regex.
        FindQuery query = FindQuery.forCollection("shop", "pages").filterJson("{url: /^https:\\/\\/a\\/b/}");

        String code = QueryGeneratorRegistry.getGenerator("mongo shell").generate(query);

        assertTrue(code.contains("\"url\" : /^https:\\/\\/a\\/b/"), code);
    }
}
