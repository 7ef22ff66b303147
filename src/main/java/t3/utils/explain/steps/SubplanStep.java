/*
 * Chart step for a subplan stage that keeps base result handling and adds only a fixed label and
 * info path.
 */
package t3.utils.explain.steps;

import t3.utils.explain.ChartData;
import t3.utils.queryplan.QueryResult;

public class SubplanStep extends ChartData {

   public SubplanStep(QueryResult result) {
      super(result);
   }

   @Override
   public String getTitle() {
      return "Subplan";
   }

   @Override
   protected String getInfoPath() {
      return "t3/explain/info/steps/SubplanStageStep.md";
   }
}
