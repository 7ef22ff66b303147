/*
 * Chart step for an aggregation stage whose label comes from the constructor argument instead of
 * being fixed, paired with a fixed info resource path.
 */
package t3.utils.explain.steps;

import t3.utils.explain.ChartData;
import t3.utils.queryplan.QueryResult;

public class AggregationStep extends ChartData {

   private final String title;

   public AggregationStep(String title, QueryResult result) {
      super(result);
      this.title = title;
   }

   @Override
   public String getTitle() {
      return this.title;
   }

   @Override
   protected String getInfoPath() {
      return "t3/explain/info/steps/AggregationOperatorStageStep.md";
   }
}
