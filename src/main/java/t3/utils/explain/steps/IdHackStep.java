/*
 * Chart step wrapping an IdIndexScanStage that declares it fetches documents. It builds a
 * CollectionTarget dimension from the stage's display name, documents examined and estimated cost.
 * It does not override getExamined, so that figure comes from ChartData. Its typed getter reads
 * super.getResult(), which lets getResult delegate to it without recursing.
 */
package t3.utils.explain.steps;

import t3.utils.explain.ChartData;
import t3.utils.queryplan.QueryDimension;
import t3.utils.queryplan.QueryResult;
import t3.utils.explain.stage.IdIndexScanStage;
import t3.utils.iotarget.CollectionTarget;

public class IdHackStep extends ChartData {

   public IdHackStep(IdIndexScanStage result) {
      super(result);
   }

   public IdIndexScanStage getIdHackStage() {
      return (IdIndexScanStage) super.getResult();
   }

   @Override
   public QueryDimension getDimension() {
      IdIndexScanStage stage = getIdHackStage();
      return new CollectionTarget(stage.getDisplayName(), stage.getDocsExamined(), stage.getEstimatedCost());
   }

   @Override
   public boolean fetchesDocuments() {
      return true;
   }

   @Override
   public String getTitle() {
      return "ID hack";
   }

   @Override
   protected String getInfoPath() {
      return "t3/explain/info/steps/IDHackStageStep.md";
   }

   @Override
   public QueryResult getResult() {
      return getIdHackStage();
   }
}
