/*
 * Chart step labelled as a sharding filter that wraps a MatchStage and exposes it through a typed
 * getter used by getResult.
 */
package t3.utils.explain.steps;

import t3.utils.explain.ChartData;
import t3.utils.queryplan.QueryResult;
import t3.utils.explain.stage.MatchStage;

public class ShardingFilterStep extends ChartData {

   public ShardingFilterStep(MatchStage result) {
      super(result);
   }

   /**
    * Goes through super.getResult() so the getResult override can call this without looping.
    */
   public MatchStage getShardingFilterStage() {
      return (MatchStage) super.getResult();
   }

   @Override
   public String getTitle() {
      return "Sharding filter";
   }

   @Override
   protected String getInfoPath() {
      return "t3/explain/info/steps/ShardingFilterStageStep.md";
   }

   @Override
   public QueryResult getResult() {
      return getShardingFilterStage();
   }
}
