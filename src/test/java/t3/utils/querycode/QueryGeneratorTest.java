package t3.utils.querycode;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import t3.utils.aj.query.FindQuery;

class QueryGeneratorTest {

    @Test
    void generatesAFindQueryAsNodeJsCode() throws Exception {
        FindQuery query = FindQuery.forCollection("shop", "orders")
                .findJson("{n: {$gt: 2}, name: /^it/i}", "{name: 1}").sortJson("{n: -1}").skip(1).limit(3);

        String code = QueryGeneratorRegistry.getGenerator("JavaScript (Node.js)").generate(query);

        assertTrue(code.contains("var db = client.db(\"shop\");"), code);
        assertTrue(code.contains("var collection = db.collection(\"orders\");"), code);
        assertTrue(code.contains("\"name\": new BSONRegExp(\"^it\", \"i\")"), code);
        assertTrue(code.contains("var sort = [ [\"n\", -1] ];"), code);
        assertTrue(code.contains("collection.find(query).project(projection).sort(sort).skip(skip).limit(limit);"), code);
    }
}
