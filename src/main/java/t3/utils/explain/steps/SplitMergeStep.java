/*
 * Chart step labelled "Merge" that wraps a TextStage and exposes it through a typed getter used by
 * getResult.
 */
package t3.utils.explain.steps;

import t3.utils.explain.ChartData;
import t3.utils.queryplan.QueryResult;
import t3.utils.explain.stage.TextStage;

public class SplitMergeStep extends ChartData {

   public SplitMergeStep(TextStage result) {
      super(result);
   }

   /**
    * Goes through super.getResult() so the override below can delegate here without recursion.
    */
   public TextStage getSplitMergeStage() {
      return (TextStage) super.getResult();
   }

   @Override
   public String getTitle() {
      return "Merge";
   }

   @Override
   protected String getInfoPath() {
      return "t3/explain/info/steps/SplitMergeStageStep.md";
   }

   @Override
   public QueryResult getResult() {
      return getSplitMergeStage();
   }
}
