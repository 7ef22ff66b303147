package t3.utils.explain.node.model;

import t3.utils.explain.node.Component;

/**
 * Node kind with no state of its own; the factory creates it as an ImageFigure.
 */
public abstract class SpacerNode extends Component {

	protected SpacerNode(Component owner) {
		super(owner);
	}

}
