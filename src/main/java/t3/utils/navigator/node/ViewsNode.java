/*
 * Shows a database's views as a folder in the navigator tree. loadChildren clears the list and
 * creates one ViewNode for each ViewDefinition the connection returns. showLoadingPlaceholder
 * creates a hidden "Loading..." ViewNode so getName can print "(...)".
 */
package t3.utils.navigator.node;

import java.util.Iterator;
import java.util.List;

import app.utils.connman.MongoConnection;
import app.utils.connman.ViewDefinition;
import t3.utils.navigator.DatabaseNode;
import t3.utils.navigator.ViewNode;

public class ViewsNode extends DatabaseFolderNode {
	public ViewsNode(DatabaseNode database) {
		super(database);
	}

	@Override
	public String getName() {
		String n = "Views";
		if(hasRealChildren())
			n += " (" + getChildCount() + ")";
		else
			n += " (...)";
		
		return n;
	}
	
	@Override
	public String getKeyName() {
		return "$Views";
	}
	
	@Override
	public synchronized void loadChildren() {
		clear();
		
		MongoConnection cm = getConnectionManager();
		if(cm == null)
			return;
		
		List views = cm.getViews(getDatabaseName(), null);
		// If there is no connection or it returns null, the folder stays empty because clear has
		// already run.
		if(views == null) return;
		
		for(Iterator it = views.iterator();it.hasNext();) {
			ViewDefinition view = (ViewDefinition)it.next();
			new ViewNode(view, this);
		}
	}
	
	public synchronized void showLoadingPlaceholder() {	
		new ViewNode("Loading...", this).setHidden(true);
	}
}
