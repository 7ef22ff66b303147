/*
 * Chart step wrapping an IndexScanStage that measures work in index keys. Both the examined count
 * and the IndexTarget dimension use keys examined, alongside the display name and estimated cost.
 */
package t3.utils.explain.steps;

import t3.utils.explain.ChartData;
import t3.utils.queryplan.QueryDimension;
import t3.utils.queryplan.QueryResult;
import t3.utils.explain.stage.IndexScanStage;
import t3.utils.iotarget.IndexTarget;

public class IndexScanStep extends ChartData {

   public IndexScanStep(IndexScanStage result) {
      super(result);
   }

   @Override
   public long getExamined() {
      return getIndexScanStage().getKeysExamined();
   }

   public IndexScanStage getIndexScanStage() {
      return (IndexScanStage) super.getResult();
   }

   @Override
   public QueryDimension getDimension() {
      IndexScanStage stage = getIndexScanStage();
      return new IndexTarget(stage.getDisplayName(), stage.getKeysExamined(), stage.getEstimatedCost());
   }

   /**
    * Returns false, in contrast to FetchStep and IdHackStep, which return true. Callers checking
    * this flag therefore see no document fetch at this step.
    */
   @Override
   public boolean fetchesDocuments() {
      return false;
   }

   @Override
   public String getTitle() {
      return "Index scan";
   }

   @Override
   protected String getInfoPath() {
      return "t3/explain/info/steps/IndexScanStageStep.md";
   }

   @Override
   public QueryResult getResult() {
      return getIndexScanStage();
   }
}
