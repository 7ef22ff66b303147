/*
 * Chart step for a sort buffer stage that keeps base result handling, with its label split across
 * two lines.
 */
package t3.utils.explain.steps;

import t3.utils.explain.ChartData;
import t3.utils.queryplan.QueryResult;

public class SortBufferStep extends ChartData {

   public SortBufferStep(QueryResult result) {
      super(result);
   }

   @Override
   public String getTitle() {
      return "Sort\nbuffer";
   }

   @Override
   protected String getInfoPath() {
      return "t3/explain/info/steps/SortBufferStageStep.md";
   }
}
