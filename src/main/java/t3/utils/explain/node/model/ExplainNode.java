package t3.utils.explain.node.model;

import t3.utils.queryplan.ExplainResult;
import t3.utils.explain.node.Component;

/**
 * Node that reads the explain result from the view. The view must already hold an explanation.
 */
public abstract class ExplainNode extends Component {

    protected ExplainNode(Component owner) {
        super(owner);
    }
    
    public ExplainResult getExplanation() {
        return getContext().getExplanation();
    }
    
    /**
     * The running time of the query in milliseconds, -1 if not reported. Throws if the
     * explanation or its query result is missing.
     */
    public long getQueryDurationMillis() {
        return getExplanation().getStage().getExecutionTimeMillis();
    }

}
