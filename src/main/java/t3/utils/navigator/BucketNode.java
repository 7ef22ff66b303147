package t3.utils.navigator;

import t3.utils.navigator.node.GroupNode;

public class BucketNode extends GroupChildNode {

	public BucketNode(String name, GroupNode parent) {
		super(name, parent);
		// Construction adds the node to its parent group, so creating a BucketNode alone is enough
		// to attach it.
		parent.addChild(this);
	}

}
