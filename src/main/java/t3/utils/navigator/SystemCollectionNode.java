/*
 * A collection in a database's system folder, recognised by exact, case-sensitive full names such
 * as "system.users". It turns off stats and removal and marks indexes as filtered.
 */
package t3.utils.navigator;

import t3.utils.navigator.node.SystemNode;

public class SystemCollectionNode extends CollectionNode {

	public SystemCollectionNode(String name, SystemNode parent) {
		super(name, parent);
	}

	/**
	 * Script collections are identified only by this name, and isScriptCollection reuses the same
	 * test.
	 */
	public boolean isSystemJs() {
		return name.equals("system.js");
	}

	public boolean isUsers() {
		return name.equals("system.users");
	}

	public boolean isRoles() {
		return name.equals("system.roles");
	}

	public boolean isIndexes() {
		return name.equals("system.indexes");
	}

	public boolean isSessions() {
		return name.equals("system.sessions");
	}

	public boolean isScriptCollection() {
		return isSystemJs();
	}

	@Override
	public boolean isStatsSupported() {
		return false;
	}

	@Override
	public String getBucketName() {
		return "";
	}

	@Override
	public boolean isRemovable() {
		return false;
	}

	@Override
	public boolean isIndexFiltered() {
		return true;
	}
}
