/*
 * Chart step for a sort key generator stage that keeps base result handling, with its two-line
 * label and info path.
 */
package t3.utils.explain.steps;

import t3.utils.explain.ChartData;
import t3.utils.queryplan.QueryResult;

public class SortKeyGeneratorStep extends ChartData {

   public SortKeyGeneratorStep(QueryResult result) {
      super(result);
   }

   @Override
   public String getTitle() {
      return "Sort key\ngenerator";
   }

   @Override
   protected String getInfoPath() {
      return "t3/explain/info/steps/SortKeyGeneratorStageStep.md";
   }
}
