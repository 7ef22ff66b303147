/*
 * Chart step wrapping a LimitStage for a sort. Its examined count is the total document count of
 * the stage's children rather than a figure read from the stage itself.
 */
package t3.utils.explain.steps;

import t3.utils.explain.ChartData;
import t3.utils.queryplan.QueryResult;
import t3.utils.explain.stage.LimitStage;

public class SortStep extends ChartData {

   public SortStep(LimitStage result) {
      super(result);
   }

   /**
    * For two children reporting 3 and 5 documents this returns 8. A single child yields its own
    * count unchanged.
    */
   @Override
   public long getExamined() {
      // Sum over the child stages; -1 when there are none
      return getSortStage().getChildren().stream().map(QueryResult::getDocumentCount).reduce(Long::sum).orElse(-1L);
   }

   /**
    * Reads super.getResult() so getResult can delegate here without recursing. The cast matches
    * the constructor's LimitStage parameter.
    */
   public LimitStage getSortStage() {
      return (LimitStage) super.getResult();
   }

   @Override
   public String getTitle() {
      return "Sort";
   }

   @Override
   protected String getInfoPath() {
      return "t3/explain/info/steps/SortStageStep.md";
   }

   @Override
   public QueryResult getResult() {
      return getSortStage();
   }
}
