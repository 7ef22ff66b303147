/*
 * Chart step wrapping a CollectionScanStage. It reports documents examined as its examined count.
 * It builds a CollectionTarget dimension from the stage's display name, documents examined and
 * estimated cost.
 */
package t3.utils.explain.steps;

import t3.utils.explain.ChartData;
import t3.utils.queryplan.QueryDimension;
import t3.utils.queryplan.QueryResult;
import t3.utils.explain.stage.CollectionScanStage;
import t3.utils.iotarget.CollectionTarget;

public class CollectionScanStep extends ChartData {

   public CollectionScanStep(CollectionScanStage result) {
      super(result);
   }

   @Override
   public long getExamined() {
      return getCollectionScanStage().getDocsExamined();
   }

   /**
    * The cast relies on the constructor accepting only a CollectionScanStage. Reading through
    * super.getResult() lets the getResult override below delegate here without recursing into
    * itself.
    */
   public CollectionScanStage getCollectionScanStage() {
      return (CollectionScanStage) super.getResult();
   }

   @Override
   public QueryDimension getDimension() {
      CollectionScanStage stage = getCollectionScanStage();
      return new CollectionTarget(stage.getDisplayName(), stage.getDocsExamined(), stage.getEstimatedCost());
   }

   @Override
   public String getTitle() {
      return "Collection scan";
   }

   @Override
   protected String getInfoPath() {
      return "t3/explain/info/steps/CollectionScanStageStep.md";
   }

   @Override
   public QueryResult getResult() {
      return getCollectionScanStage();
   }
}
