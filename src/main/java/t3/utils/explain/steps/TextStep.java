/*
 * Chart step for a text stage that relies on ChartData for all figures, adding a label and info
 * path.
 */
package t3.utils.explain.steps;

import t3.utils.explain.ChartData;
import t3.utils.queryplan.QueryResult;

public class TextStep extends ChartData {

   public TextStep(QueryResult result) {
      super(result);
   }

   @Override
   public String getTitle() {
      return "Text";
   }

   @Override
   protected String getInfoPath() {
      return "t3/explain/info/steps/TextStageStep.md";
   }
}
