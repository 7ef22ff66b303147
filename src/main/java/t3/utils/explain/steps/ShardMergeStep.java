/*
 * Chart step labelled as a shard merge that wraps a GroupStage and exposes it through a typed
 * getter used by getResult.
 */
package t3.utils.explain.steps;

import t3.utils.explain.ChartData;
import t3.utils.queryplan.QueryResult;
import t3.utils.explain.stage.GroupStage;

public class ShardMergeStep extends ChartData {

   public ShardMergeStep(GroupStage result) {
      super(result);
   }

   /**
    * Uses super.getResult() so the override below can delegate here without recursion.
    */
   public GroupStage getShardMergeStage() {
      return (GroupStage) super.getResult();
   }

   @Override
   public String getTitle() {
      return "Shard merge";
   }

   @Override
   protected String getInfoPath() {
      return "t3/explain/info/steps/ShardMergeStageStep.md";
   }

   @Override
   public QueryResult getResult() {
      return getShardMergeStage();
   }
}
