/*
 * Chart step labelled as a shard merge sort that wraps an UnwindStage. It exposes that stage
 * through a typed getter, which getResult delegates to.
 */
package t3.utils.explain.steps;

import t3.utils.explain.ChartData;
import t3.utils.queryplan.QueryResult;
import t3.utils.explain.stage.UnwindStage;

public class ShardMergeSortStep extends ChartData {

   public ShardMergeSortStep(UnwindStage result) {
      super(result);
   }

   /**
    * Reads through super.getResult() so the getResult override can call this getter without
    * recursing.
    */
   public UnwindStage getShardMergeSortStage() {
      return (UnwindStage) super.getResult();
   }

   @Override
   public String getTitle() {
      return "Shard merge sort";
   }

   @Override
   protected String getInfoPath() {
      return "t3/explain/info/steps/ShardMergeSortStageStep.md";
   }

   @Override
   public QueryResult getResult() {
      return getShardMergeSortStage();
   }
}
