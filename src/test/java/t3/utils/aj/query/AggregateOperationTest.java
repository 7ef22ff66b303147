package t3.utils.aj.query;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.mongodb.BasicDBObject;

import org.junit.jupiter.api.Test;

class AggregateOperationTest {

    @Test
    void stagesFollowTheOrderTheyAreSetIn() {
        AggregateOperation operation = AggregateOperation.create("db", "orders");
        operation.setFilter(new BasicDBObject("status", "A"));
        operation.addStage("group", "$group", new BasicDBObject("_id", "$cust"));
        operation.setSort(new BasicDBObject("_id", 1));
        operation.skip(5).limit(10);

        // The filter becomes the first stage, so the order is filter, group, sort, skip, limit,
        // which makes five stages with $group at index 1.
        assertEquals(5, operation.getPipeline().size());
        assertEquals(new BasicDBObject("status", "A"), operation.getQuery());
        assertEquals("$group", operation.getPipeline().get(1).keySet().iterator().next());
        assertEquals(5, operation.getSkip());
        assertEquals(10, operation.getLimit());

        AggregateOperation copy = operation.copy();
        copy.appendStage("$count", "count");
        // The copy has its own pipeline: appending to it leaves the original at five stages.
        assertEquals(5, operation.getPipeline().size());
        assertEquals(6, copy.getPipeline().size());
    }
}
