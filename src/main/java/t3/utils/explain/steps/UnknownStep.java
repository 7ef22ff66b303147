/*
 * Chart step whose label is not fixed but is the stage name read from the wrapped result, paired
 * with a generic info path.
 */
package t3.utils.explain.steps;

import t3.utils.explain.ChartData;
import t3.utils.queryplan.QueryResult;

public class UnknownStep extends ChartData {

   public UnknownStep(QueryResult result) {
      super(result);
   }

   @Override
   public String getTitle() {
      return getResult().getStageName();
   }

   @Override
   protected String getInfoPath() {
      return "t3/explain/info/steps/UnknownStageStep.md";
   }
}
