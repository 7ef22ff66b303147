/*
 * Chart step labelled as a single shard that wraps a ProjectStage and exposes it through a typed
 * getter used by getResult.
 */
package t3.utils.explain.steps;

import t3.utils.explain.ChartData;
import t3.utils.queryplan.QueryResult;
import t3.utils.explain.stage.ProjectStage;

public class SingleShardStep extends ChartData {

   public SingleShardStep(ProjectStage result) {
      super(result);
   }

   /**
    * Goes through super.getResult() so the getResult override can call this without looping.
    */
   public ProjectStage getSingleShardStage() {
      return (ProjectStage) super.getResult();
   }

   @Override
   public String getTitle() {
      return "Single shard";
   }

   @Override
   protected String getInfoPath() {
      return "t3/explain/info/steps/SingleShardStageStep.md";
   }

   @Override
   public QueryResult getResult() {
      return getSingleShardStage();
   }
}
