/*
 * Chart step for a text match stage that keeps base result handling and adds only a label and info
 * path.
 */
package t3.utils.explain.steps;

import t3.utils.explain.ChartData;
import t3.utils.queryplan.QueryResult;

public class TextMatchStep extends ChartData {

   public TextMatchStep(QueryResult result) {
      super(result);
   }

   @Override
   public String getTitle() {
      return "Text match";
   }

   @Override
   protected String getInfoPath() {
      return "t3/explain/info/steps/TextMatchStageStep.md";
   }
}
