/*
 * Concrete root Container with no behavior beyond the inherited one.
 */
package t3.utils.explain.node.ui;

import t3.utils.explain.node.Container;

public class RootContainer extends Container {

	public RootContainer() {
	}

}
