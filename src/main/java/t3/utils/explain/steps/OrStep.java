/*
 * Chart step for an OR stage, labelled as a union with deduplication, with the label split over
 * two lines.
 */
package t3.utils.explain.steps;

import t3.utils.explain.ChartData;
import t3.utils.queryplan.QueryResult;

public class OrStep extends ChartData {

   public OrStep(QueryResult result) {
      super(result);
   }

   @Override
   public String getTitle() {
      return "Union +\ndeduplicate";
   }

   @Override
   protected String getInfoPath() {
      return "t3/explain/info/steps/OrStageStep.md";
   }
}
