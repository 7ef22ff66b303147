package t3.utils.q;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class MapReduceScriptTest {

    @Test
    void aSavedJobScriptReadsBackIntoTheSameOptions() {
        Map<String, Object> options = job(OutAction.MERGE);
        options.put("query", "{ \"n\": { \"$gt\": 1 } }");
        options.put("limit", 10);

        Map<?, ?> parsed = readBack(options);

        assertEquals("orders", parsed.get("mapReduce"));
        assertEquals(options.get("map"), parsed.get("map"));
        assertEquals(options.get("reduce"), parsed.get("reduce"));
        assertEquals(options.get("query"), String.valueOf(parsed.get("query")));
        assertEquals(OutAction.MERGE, parsed.get("outAction"));
        assertEquals("totals", parsed.get("out"));
        // limit may come back as another Number type, so it is compared through intValue().
        assertEquals(10, ((Number) parsed.get("limit")).intValue());
    }

    @Test
    void aSavedJobKeepsItsOutputDatabase() {
        Map<String, Object> options = job(OutAction.REPLACE);
        options.put("db", "reports");

        // The output database has to survive the round trip as well.
        assertEquals("reports", readBack(options).get("db"));
    }

    private static Map<String, Object> job(OutAction outAction) {
        // LinkedHashMap keeps the options in the order they are put.
        Map<String, Object> options = new LinkedHashMap<>();
        options.put("mapReduce", "orders");
        options.put("map", "function () {\n    emit(this.name, this.n);\n}");
        options.put("reduce", "function (key, values) {\n    return Array.sum(values);\n}");
        options.put("outAction", outAction);
        options.put("out", "totals");
        return options;
    }

    private static Map<?, ?> readBack(Map<String, Object> options) {
        MapReduceService service = new MongoMapReduceService();
        // A full round trip: the options are written as a script and then parsed back.
        return service.parseOptions(service.serializeOptions(options, new LinkedHashMap<>()));
    }
}
