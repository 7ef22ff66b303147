/*
 * Base for named entries that live inside one of a database's folder nodes. Each entry reaches its
 * database, connection manager and color store by walking up through the parent folder, and
 * returns null or does nothing when a link in that chain is missing. Colors are keyed by database
 * name, the folder's key name and the entry's own name. The absolute path is fixed in the
 * constructor, so a later setName changes the shown name but not the path.
 */
package t3.utils.navigator;

import org.eclipse.swt.graphics.Color;
import org.pmw.tinylog.Logger;

import app.utils.connman.MongoConnection;
import t3.utils.navigator.node.DatabaseFolderNode;

/**
 * Base class for nodes that are children of a group node.
 */
public abstract class GroupChildNode extends DatabaseChildNode {
	protected DatabaseFolderNode parentGroup; // direct parent group
	protected String name;
	protected final String absolutePath;

	private boolean hidden = false;

	public GroupChildNode(String name, DatabaseFolderNode parentGroup) {
		if (parentGroup == null) {
			Logger.error("Creating ListCollectionsNode with null parent!");
		}
		this.parentGroup = parentGroup;
		this.name = name;
		// A database path "local/sales" and the name "orders" give "local/sales.orders".
		this.absolutePath = parentGroup.getDatabase().getAbsolutePath() + "." + name;
	}

	public DatabaseFolderNode getParentGroup() {
		return parentGroup;
	}

	@Override
	public DatabaseNode getDatabase() {
		if (parentGroup == null)
			return null;
		return parentGroup.getDatabase();
	}

	public String getDatabaseName() {
		DatabaseNode node = getDatabase();
		return node == null ? "" : node.getName();
	}

	@Override
	public MongoConnection getConnectionManager() {
		// Walks database, then connection node, then manager; a null at any step yields null
		// instead of an exception.
		DatabaseNode dbNode = getDatabase();
		if (dbNode == null)
			return null;

		ConnectionNode cmNode = dbNode.getConnection();
		if (cmNode == null)
			return null;

		return cmNode.getConnectionManager();
	}

	/** Removes this node from its container. */
	public void remove() {
		// A node without a parent folder has nothing to detach from, so removal is a no-op.
		if (parentGroup == null)
			return;

		parentGroup.removeChild(this);
	}

	public boolean isHidden() {
		return hidden;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	/**
	 * Default for non-bucket entries; subclasses override this.
	 */
	public String getBucketName() {
		return "";
	}

	/**
	 * Entries are not removable unless a subclass says otherwise.
	 */
	public boolean isRemovable() {
		return false;
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAbsolutePath() {
		return absolutePath;
	}

	@Override
	public String toString() {
		return name;
	}

	@Override
	public Color getColor() {
		// Without a manager or parent folder, the color falls back to TreeNode's own field, which
		// in turn inherits from the parent.
		if (getConnectionManager() == null)
			return super.getColor();
		if (getParentGroup() == null)
			return super.getColor();
		return getConnectionManager().getColorStore().getColor(getDatabaseName(), getParentGroup().getKeyName(), getName());
	}

	@Override
	public void setColor(Color color) {
		// Without a manager or parent folder the color is not stored anywhere, so the call has no
		// effect.
		if (getConnectionManager() == null)
			return;
		if (getParentGroup() == null)
			return;
		getConnectionManager().getColorStore().setColor(color, getDatabaseName(), getParentGroup().getKeyName(), getName());
	}

	@Override
	public TreeNode getParent() {
		return getParentGroup();
	}
}
