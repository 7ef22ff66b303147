/*
 * Base for folder nodes under a database in the navigator tree; it holds the child list that
 * subclasses rebuild in loadChildren. Every access to the list is synchronized on the folder, and
 * getChildren hands out a copy so callers can walk it while a loader clears and refills it. Colors
 * are stored in the connection's color settings under the database name plus the subclass's key
 * name, and the tree parent is the database node.
 */
package t3.utils.navigator.node;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.graphics.Color;

import app.utils.connman.MongoConnection;
import t3.utils.navigator.DatabaseChildNode;
import t3.utils.navigator.DatabaseNode;
import t3.utils.navigator.GroupChildNode;
import t3.utils.navigator.TreeNode;

/**
 * Abstract base class for all DB child items.
 */
public abstract class DatabaseFolderNode extends DatabaseChildNode {
	protected final DatabaseNode database;
	protected final List nodes = new ArrayList();
	
	public DatabaseFolderNode(DatabaseNode database) {
		this.database = database;
	}
	
	public String getDatabaseName() {
		// A null database yields an empty name, and that empty name is also used as the first part
		// of the color key.
		if(this.database == null)
			return "";
		
		return this.database.getName();
	}
	
	public synchronized void addChild(GroupChildNode groupChildNode) {
		this.nodes.add(groupChildNode);
	}
	
	public synchronized void removeChild(GroupChildNode groupChildNode) {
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
	
	public synchronized boolean hasRealChildren() {
		// Only a single hidden child, such as a loading placeholder, counts as "no real children".
		// An empty list, or two or more children, return true, so an empty folder's name shows
		// "(0)".
		if(this.nodes.size() == 1) {
			GroupChildNode sc = (GroupChildNode)this.nodes.get(0);
			
			if(sc.isHidden())
				return false;
			else
				return true;
		} else {
			return true;
		}
	}
	
	public synchronized boolean contains(String name) {
		for(Iterator it = this.nodes.iterator();it.hasNext();) {
			GroupChildNode c = (GroupChildNode)it.next();
			if(c.getName().equals(name))
				return true;
		}
		return false;
	}
	
	public synchronized GroupChildNode findChild(String name) {
		for(Iterator it = this.nodes.iterator();it.hasNext();) {
			// Names must match exactly through getName; if names repeat, the first in insertion
			// order wins.
			GroupChildNode c = (GroupChildNode)it.next();
			if(c.getName().equals(name))
				return c;
		}
		return null;
	}
	
	@Override
	public DatabaseNode getDatabase() {
		return this.database;
	}
	
	public abstract String getKeyName();
	
	@Override
	public Color getColor() {
		if(getConnectionManager() == null)
			return super.getColor();
		else
			return getConnectionManager().getColorSettings().getColor(getDatabaseName(),getKeyName());
	}
	
	@Override
	public void setColor(Color color) {
		MongoConnection cm = getConnectionManager();
		if(cm == null)
			return;
		
		cm.getColorSettings().setColor(color,getDatabaseName(),getKeyName());
	}
	
	public abstract void loadChildren();
	
	@Override
	public TreeNode getParent() {
		return getDatabase();
	}
}
