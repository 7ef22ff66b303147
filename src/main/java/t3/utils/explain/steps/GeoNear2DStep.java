/*
 * Chart step wrapping a NamedStage that counts index keys examined, not documents, as its examined
 * figure.
 */
package t3.utils.explain.steps;

import t3.utils.explain.ChartData;
import t3.utils.queryplan.QueryResult;
import t3.utils.explain.stage.NamedStage;

public class GeoNear2DStep extends ChartData {

   public GeoNear2DStep(NamedStage result) {
      super(result);
   }

   @Override
   public long getExamined() {
      return getGeoNear2DStage().getKeysExamined();
   }

   /**
    * Uses super.getResult() so the getResult override can call this without recursion. The cast
    * matches the constructor's parameter type.
    */
   public NamedStage getGeoNear2DStage() {
      return (NamedStage) super.getResult();
   }

   @Override
   public String getTitle() {
      return "Near 2D\ncoordinates";
   }

   @Override
   protected String getInfoPath() {
      return "t3/explain/info/steps/GeoNear2DStageStep.md";
   }

   @Override
   public QueryResult getResult() {
      return getGeoNear2DStage();
   }
}
