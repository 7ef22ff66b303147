/*
 * Chart step for a limit stage that relies on ChartData for every figure and adds only its label
 * and info path.
 */
package t3.utils.explain.steps;

import t3.utils.explain.ChartData;
import t3.utils.queryplan.QueryResult;

public class LimitStep extends ChartData {

   public LimitStep(QueryResult result) {
      super(result);
   }

   @Override
   public String getTitle() {
      return "Limit";
   }

   @Override
   protected String getInfoPath() {
      return "t3/explain/info/steps/LimitStageStep.md";
   }
}
