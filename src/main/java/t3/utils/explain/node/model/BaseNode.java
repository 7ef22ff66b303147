/*
 * Stateless abstract node kind; ComponentFactory builds it as an ArrowShape.
 */
package t3.utils.explain.node.model;

import t3.utils.explain.node.Component;

public abstract class BaseNode extends Component {

	protected BaseNode(Component owner) {
		super(owner);
	}

}
