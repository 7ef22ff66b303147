/*
 * Node kind holding a QueryDimension for subclasses; built as a SourceFigure, whose source
 * RenderContext.createSource sets before laying out its row.
 */
package t3.utils.explain.node.model;

import t3.utils.queryplan.QueryDimension;
import t3.utils.explain.node.Component;

public abstract class SourceNode extends Component {
   
    private QueryDimension source;
    
    protected SourceNode(Component owner) {
        super(owner);
    }
    
    protected QueryDimension getSource() {
        return source;
    }
    
    protected void setSource(QueryDimension source) {
        this.source = source;
    }

}
