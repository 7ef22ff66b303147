/*
 * Stateless abstract node kind, built as a PlanLayoutFigure by ComponentFactory.
 */
package t3.utils.explain.node.model;

import t3.utils.explain.node.Component;

public abstract class GroupNode extends Component {
    protected GroupNode(Component owner) {
        super(owner);
    }
}
