/*
 * Base for group nodes directly under a connection node in the navigator tree. It keeps a
 * synchronized child list that subclasses fill in loadChildren and judge with hasRealChildren, and
 * getChildren returns a copy so callers can iterate without the lock. Colors are stored per
 * getKeyName in the connection's color settings with no database part, and the tree parent is the
 * owning connection node.
 */
package t3.utils.tree.group;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.graphics.Color;

import app.utils.connman.MongoConnection;
import t3.utils.navigator.ConnectionNode;
import t3.utils.navigator.TreeNode;

public abstract class GroupNode extends TreeNode {
	protected final ConnectionNode owner;
	protected final List nodes = new ArrayList();
	
	public GroupNode(ConnectionNode conn) {
		this.owner = conn;
	}
	
	public ConnectionNode getOwner() {
		return this.owner;
	}
	
	@Override
	public Color getColor() {
		if(getConnectionManager() == null)
			return super.getColor();
		else
			return getConnectionManager().getColorSettings().getColor(getKeyName());
	}
	
	@Override
	public void setColor(Color color) {
		MongoConnection cm = getConnectionManager();
		if(cm == null)
			return;
		
		cm.getColorSettings().setColor(color,getKeyName());
	}
	
	public synchronized void addChild(TreeNode groupChildNode) {
		this.nodes.add(groupChildNode);
	}
	
	/**
	 * Removal uses equals and drops only the first matching entry.
	 */
	public synchronized void removeChild(TreeNode groupChildNode) {
		this.nodes.remove(groupChildNode);
	}

	public synchronized void clear() {
		this.nodes.clear();
	}
	
	public synchronized List getChildren() {
		return new ArrayList(this.nodes);
	}
	
	public synchronized int getChildCount() {
		return this.nodes.size();
	}
	
	public abstract boolean hasRealChildren();
	
	public synchronized boolean contains(String name) {
		for(Iterator it = this.nodes.iterator();it.hasNext();) {
			TreeNode c = (TreeNode)it.next();
			if(c.getName().equals(name))
				return true;
		}
		return false;
	}
	
	public synchronized TreeNode findChild(String name) {
		// Names must match exactly; when names repeat the first one wins, and null is returned if
		// none match.
		for(Iterator it = this.nodes.iterator();it.hasNext();) {
			TreeNode c = (TreeNode)it.next();
			if(c.getName().equals(name))
				return c;
		}
		return null;
	}
	
	public abstract String getKeyName();
	
	public abstract void loadChildren();
	
	@Override
	public TreeNode getParent() {
		return getOwner();
	}
}
