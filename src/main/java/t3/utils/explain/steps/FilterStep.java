/*
 * Chart step for a filter stage that keeps the base result handling and supplies only a label and
 * info path.
 */
package t3.utils.explain.steps;

import t3.utils.explain.ChartData;
import t3.utils.queryplan.QueryResult;

public class FilterStep extends ChartData {

   public FilterStep(QueryResult result) {
      super(result);
   }

   @Override
   public String getTitle() {
      return "Filter";
   }

   @Override
   protected String getInfoPath() {
      return "t3/explain/info/steps/FilterStageStep.md";
   }
}
