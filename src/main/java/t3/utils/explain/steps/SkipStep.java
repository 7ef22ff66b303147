/*
 * Chart step for a skip stage that relies on ChartData for every figure and adds only a label and
 * info path.
 */
package t3.utils.explain.steps;

import t3.utils.explain.ChartData;
import t3.utils.queryplan.QueryResult;

public class SkipStep extends ChartData {

   public SkipStep(QueryResult result) {
      super(result);
   }

   @Override
   public String getTitle() {
      return "Skip";
   }

   @Override
   protected String getInfoPath() {
      return "t3/explain/info/steps/SkipStageStep.md";
   }
}
