package t3.utils.queryplan;

import com.google.common.collect.ImmutableList;
import com.mongodb.DBObject;

import java.util.List;

import t3.utils.explain.ChartData;
import t3.utils.explain.steps.UnsupportedStep;

/**
 * A plan document of a form that is not understood. It is shown as one unsupported step, named
 * after the document's first field when it has no stage name.
 */
public class UnknownPlanNode extends DefaultPlanNode {
    public UnknownPlanNode(PlanContext context, DBObject stats) {
        super(context, stats);
        if (getStageName() == null && !stats.keySet().isEmpty()) {
            setStageName(stats.keySet().iterator().next());
        }
    }

    @Override
    public List<? extends ChartData> getStages() {
        return ImmutableList.of(new UnsupportedStep(this));
    }
}
