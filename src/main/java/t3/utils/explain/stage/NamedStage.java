/*
 * Filtered stage that keeps the context scope as its collection name and is drawn as a
 * GeoNear2DStep, preceded by a FilterStep when its plan object has a filter.
 */
package t3.utils.explain.stage;

import com.google.common.collect.Lists;
import com.mongodb.DBObject;

import java.util.List;

import t3.utils.explain.ChartData;
import t3.utils.queryplan.PlanContext;
import t3.utils.explain.steps.GeoNear2DStep;

public class NamedStage extends FilteredStage {
    private final String collectionName;

    public NamedStage(PlanContext context, DBObject obj) {
        super(context, obj);
        this.collectionName = context.getScope();
    }

    public String getCollectionName() {
        return collectionName;
    }

    @Override
    protected List<ChartData> createStages() {
        return Lists.newArrayList(new GeoNear2DStep(this));
    }

}
