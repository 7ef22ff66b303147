package t3.utils.explain.node.ui;

import t3.utils.explain.node.Container;

public class EmptyView extends Container {

	public EmptyView() {
	}

}
