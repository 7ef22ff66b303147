/*
 * Chart step wrapping a DocumentScanStage that reports documents examined and declares that it
 * fetches documents. It builds a CollectionTarget dimension from the stage's name, documents
 * examined and estimated cost.
 */
package t3.utils.explain.steps;

import t3.utils.explain.ChartData;
import t3.utils.queryplan.QueryDimension;
import t3.utils.queryplan.QueryResult;
import t3.utils.explain.stage.DocumentScanStage;
import t3.utils.iotarget.CollectionTarget;

public class FetchStep extends ChartData {

   public FetchStep(DocumentScanStage result) {
      super(result);
   }

   @Override
   public long getExamined() {
      return getFetchStage().getDocsExamined();
   }

   /**
    * Calls super.getResult() so the getResult override can delegate here without looping. The cast
    * holds because the constructor takes only a DocumentScanStage.
    */
   public DocumentScanStage getFetchStage() {
      return (DocumentScanStage) super.getResult();
   }

   @Override
   public QueryDimension getDimension() {
      DocumentScanStage stage = getFetchStage();
      return new CollectionTarget(stage.getDisplayName(), stage.getDocsExamined(), stage.getEstimatedCost());
   }

   @Override
   public boolean fetchesDocuments() {
      return true;
   }

   @Override
   public String getTitle() {
      return "Fetch document";
   }

   @Override
   protected String getInfoPath() {
      return "t3/explain/info/steps/FetchStageStep.md";
   }

   @Override
   public QueryResult getResult() {
      return getFetchStage();
   }
}
