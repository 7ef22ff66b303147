package t3.utils.explain;

import java.util.List;

import t3.utils.queryplan.QueryDimension;
import t3.utils.queryplan.QueryResult;

/**
 * One step of a plan stage as drawn in the explain diagram: a title, an icon chosen by its type,
 * the count of what it examined and, for scans, the target it reads.
 */
public abstract class ChartData {

    private final QueryResult result;

    protected ChartData(QueryResult result) {
        this.result = result;
    }

    public QueryResult getResult() {
        return result;
    }

    public abstract String getTitle();

    /** Classpath resource with the description of the step. */
    protected abstract String getInfoPath();

    /** Documents examined by the step, -1 if not reported. */
    public long getExamined() {
        return result.getDocsExamined();
    }

    /** The collection or index the step reads, null if it reads none. */
    public QueryDimension getDimension() {
        return null;
    }

    /** Whether the step fetches whole documents, which reads its target in random order. */
    public boolean fetchesDocuments() {
        return false;
    }

    /** The default step is the last step of its stage; only it carries the stage's duration. */
    public boolean isDefault() {
        List<? extends ChartData> steps = result.getStages();
        // Classes are compared, not instances, so any step of the same class as the last one
        // counts as default. An empty stage has no default step.
        return !steps.isEmpty() && steps.get(steps.size() - 1).getClass() == getClass();
    }

    /**
     * Milliseconds the stage added to the running time: its own time less the time of its
     * children. -1 if the stage reports no time.
     */
    public long getDuration() {
        long time = result.getExecutionTimeMillis();
        if (time < 0) {
            return -1;
        }
        // Children reporting -1 or 0 are skipped. A stage of 50 ms with children of 30 and -1 ms
        // gives 20; if the children sum past the stage, 0 is returned.
        long childTime = result.getChildren().stream().mapToLong(QueryResult::getExecutionTimeMillis).filter(t -> t > 0).sum();
        return Math.max(0, time - childTime);
    }
}
