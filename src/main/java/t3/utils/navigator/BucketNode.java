/*
 * Names an entry in a database folder and adds itself to that folder when constructed.
 */
package t3.utils.navigator;

import t3.utils.navigator.node.DatabaseFolderNode;

public class BucketNode extends GroupChildNode {

	public BucketNode(String name, DatabaseFolderNode parent) {
		super(name, parent);
		parent.addChild(this);
	}

}
