/*
 * Fills a database's collections folder in the navigator tree from the connection's collection
 * names. loadChildren clears the folder, reports the count to telemetry, then creates one
 * CollectionNode per name and tells each one to show its own loading node. showLoadingPlaceholder
 * creates a hidden "Loading..." child so getName can print "(...)".
 */
package t3.utils.navigator.node;

import java.util.Iterator;
import java.util.List;

import app.utils.connman.MongoConnection;
import t3.utils.navigator.CollectionNode;
import t3.utils.navigator.DatabaseNode;
import t3.utils.stats.Telemetry;

public class CollectionsNode extends DatabaseFolderNode {
	public CollectionsNode(DatabaseNode database) {
		super(database);
	}

	@Override
	public String getName() {
		String n = "Collections";
		if(hasRealChildren())
			n += " (" + getChildCount() + ")";
		else
			n += " (...)";
		
		return n;
	}
	
	@Override
	public String getKeyName() {
		return "$Collections";
	}
	
	@Override
	public synchronized void loadChildren() {
		clear();
		
		MongoConnection cm = getConnectionManager();
		if(cm == null)
			return;
		
		List collections = cm.getCollectionNames(getDatabaseName(),false);
		if(null == collections) return;
		
		// The count is logged before any node is built and comes from the size of the fetched
		// list.
		Telemetry.INSTANCE.logCollectionCount(getDatabase(), collections.size());
		
		for(Iterator it = collections.iterator();it.hasNext();) {
			String collName = (String)it.next();
			new CollectionNode(collName,this).showLoadingNode();
		}
	}
	
	public synchronized void showLoadingPlaceholder() {	
		new CollectionNode("Loading...",this).setHidden(true);
	}
}
