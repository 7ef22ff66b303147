/*
 * Lists a database's system collections as a folder in the navigator tree, rebuilt by loadChildren
 * from the connection's system collection names. Each SystemCollectionNode is told to show its own
 * loading node. showLoadingPlaceholder creates a hidden "Loading..." child so getName can read
 * "(...)" until real children arrive.
 */
package t3.utils.navigator.node;

import java.util.Iterator;
import java.util.List;

import app.utils.connman.MongoConnection;
import t3.utils.navigator.DatabaseNode;
import t3.utils.navigator.SystemCollectionNode;

public class SystemNode extends DatabaseFolderNode {
	public SystemNode(DatabaseNode database) {
		super(database);
	}

	@Override
	public String getName() {
		String n = "System";
		if(hasRealChildren())
			n += " (" + getChildCount() + ")";
		else
			n += " (...)";
		
		return n;
	}
	
	@Override
	public String getKeyName() {
		return "$System";
	}
	
	@Override
	public synchronized void loadChildren() {
		clear();
		
		MongoConnection cm = getConnectionManager();
		if(null == cm) return;
		
		List collections = cm.getSystemCollectionNames(getDatabaseName());
		if(null == collections) return;
		
		for(Iterator it = collections.iterator();it.hasNext();) {
			String collName = (String)it.next();
			new SystemCollectionNode(collName,this).showLoadingNode();
		}
	}
	
	public synchronized void showLoadingPlaceholder() {	
		new SystemCollectionNode("Loading...",this).setHidden(true);
	}
}
