/*
 * Chart step for a projection stage that keeps the base handling of its result and adds only a
 * label and info path.
 */
package t3.utils.explain.steps;

import t3.utils.explain.ChartData;
import t3.utils.queryplan.QueryResult;

public class ProjectionStep extends ChartData {

   public ProjectionStep(QueryResult result) {
      super(result);
   }

   @Override
   public String getTitle() {
      return "Projection";
   }

   @Override
   protected String getInfoPath() {
      return "t3/explain/info/steps/ProjectionStageStep.md";
   }
}
