/*
 * Lists a database's GridFS buckets as child nodes of a folder in the navigator tree. loadChildren
 * empties the folder and creates a BucketNode for each name from the connection.
 * showLoadingPlaceholder creates a hidden "Loading..." node, so getName can show "(...)" until
 * real children exist.
 */
package t3.utils.navigator.node;

import java.util.Iterator;
import java.util.List;

import app.utils.connman.MongoConnection;
import t3.utils.navigator.BucketNode;
import t3.utils.navigator.DatabaseNode;

public class BucketsNode extends DatabaseFolderNode {
	/**
	 * getColor and setColor pair this key with the database name.
	 */
	public final static String BUCKETS_KEY = "$Buckets";
	
	public BucketsNode(DatabaseNode database) {
		super(database);
	}

	@Override
	public String getName() {
		String n = "GridFS Buckets";
		if(hasRealChildren())
			n += " (" + getChildCount() + ")";
		else
			n += " (...)";
		
		return n;
	}
	
	@Override
	public String getKeyName() {
		return BUCKETS_KEY;
	}
	
	@Override
	public synchronized void loadChildren() {
		// Clearing first means that a missing connection, or a null name list, leaves the folder
		// empty rather than stale.
		clear();
		
		MongoConnection cm = getConnectionManager();
		if(null == cm) 
			return;
		
		List buckets = cm.getBucketNames(getDatabaseName());
		if(null == buckets)
			return;
		
		for(Iterator it = buckets.iterator();it.hasNext();) {
			String bucketName = (String)it.next();
			new BucketNode(bucketName,this);
		}
	}
	
	public synchronized void showLoadingPlaceholder() {	
		new BucketNode("Loading...",this).setHidden(true);
	}
}
