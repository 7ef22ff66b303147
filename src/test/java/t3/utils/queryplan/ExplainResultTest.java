package t3.utils.queryplan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.mongodb.BasicDBObject;
import com.mongodb.DBObject;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import t3.utils.explain.ChartData;

class ExplainResultTest {

    /**
     * The plan is a SORT with a limit of 5, over a FETCH, over an IXSCAN on status_1.
     */
    private static final String EXECUTION_PLAN = "{queryPlanner: {namespace: 'shop.orders'}, executionStats: {"
            + "executionTimeMillis: 7, executionStages: {stage: 'SORT', nReturned: 5, executionTimeMillisEstimate: 7,"
            + " limitAmount: 5, inputStage: {stage: 'FETCH', nReturned: 20, executionTimeMillisEstimate: 4,"
            + " docsExamined: 40, filter: {qty: {$gt: 1}}, inputStage: {stage: 'IXSCAN', nReturned: 40,"
            + " executionTimeMillisEstimate: 1, indexName: 'status_1', direction: 'forward', keysExamined: 41}}}}}";

    private static List<String> titles(QueryResult stage) {
        return stage.getStages().stream().map(ChartData::getTitle).collect(Collectors.toList());
    }

    @Test
    void executionStagesBecomeStepsWithCountsAndCosts() {
        DBObject stats = BasicDBObject.parse("{count: 100, avgObjSize: 50, indexSizes: {status_1: 800}}");
        ExplainResult result = ExplainResult.parseExecution(BasicDBObject.parse(EXECUTION_PLAN), stats);
        assertFalse(result.isFailed());

        QueryResult sort = result.getStage();
        // A SORT with a limitAmount turns into two steps, Limit and then Sort.
        assertEquals(List.of("Limit", "Sort"), titles(sort));
        // The Sort step examines 20, which is what the FETCH below it returned.
        assertEquals(20, sort.getStages().get(1).getExamined());

        QueryResult fetch = sort.getChildren().get(0);
        assertEquals(List.of("Filter", "Fetch document"), titles(fetch));
        ChartData fetchStep = fetch.getStages().get(1);
        // 40 documents examined times an avgObjSize of 50 gives 2000.
        assertEquals(40 * 50, fetchStep.getDimension().getMaxVersion());
        // Time estimates include the child stages: FETCH's 4 minus IXSCAN's 1 gives 3.
        assertEquals(3, fetchStep.getDuration());

        ChartData scanStep = fetch.getChildren().get(0).getStages().get(0);
        assertEquals("Index scan", scanStep.getTitle());
        assertEquals(41, scanStep.getExamined());
        assertEquals("shop.orders.status_1", scanStep.getDimension().getDisplayName());
        // indexSizes 800 / count 100 gives 8 per key, and 41 keys × 8 gives 328.
        assertEquals(41 * 8, scanStep.getDimension().getMaxVersion());
    }

    @Test
    void pipelineOperatorsAndUnknownStagesAreShown() {
        // In an aggregation explain, the last pipeline stage becomes the root and $cursor sits
        // below it.
        DBObject root = BasicDBObject.parse("{stages: [{$cursor: {queryPlanner: {namespace: 'shop.orders',"
                + " winningPlan: {stage: 'COUNT_SCAN'}}}}, {$group: {_id: '$status'}}]}");
        // The stats are empty here, so nothing below depends on sizes.
        ExplainResult result = ExplainResult.parseExecution(root, new BasicDBObject());

        QueryResult group = result.getStage();
        assertEquals(List.of("group"), titles(group));
        QueryResult cursor = group.getChildren().get(0);
        assertEquals(List.of("cursor"), titles(cursor));
        // A stage name with no known title is shown as it is.
        assertEquals(List.of("COUNT_SCAN"), titles(cursor.getChildren().get(0)));
    }
}
