/*
 * An index entry under a collection node, which adds itself to that collection when it is
 * constructed. Its database and names are read through the collection, and its color in the
 * connection's color store is keyed by database name, a folder key, the collection name and the
 * index name.
 */
package t3.utils.navigator;

import org.eclipse.swt.graphics.Color;

import app.utils.connman.ConnectionColors;
import app.utils.connman.MongoConnection;

/**
 * This is a tree node representing a MongoDB database collection index.
 */
public class IndexNode extends DatabaseChildNode {
	private String name;
	private final CollectionNode collection;
	private boolean hidden = false;

	public IndexNode(String name, CollectionNode collection) {
		super();

		this.name = name;
		this.collection = collection;
		collection.addChild(this);
	}

	@Override
	public String getName() {
		return name;
	}

	public CollectionNode getCollection() {
		return collection;
	}

	@Override
	public DatabaseNode getDatabase() {
		if (collection == null)
			return null;
		return collection.getDatabase();
	}

	public String getDatabaseName() {
		// Returns null when there is no collection, whereas getCollectionName returns an empty
		// string in the same case.
		if (collection == null)
			return null;
		return collection.getDatabaseName();
	}

	public String getCollectionName() {
		if (getCollection() == null)
			return "";
		return getCollection().getName();
	}

	public boolean isIdIndex() {
		// "_id_" is the name MongoDB gives the default index on the _id field.
		return name.equals("_id_");
	}

	@Override
	public String toString() {
		return name;
	}

	public boolean isHidden() {
		return hidden;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	@Override
	public void setColor(Color color) {
		if (getConnectionManager() == null)
			return;
		if (getCollection() == null)
			return;
		if (getCollection().getParentGroup() == null)
			return;

		// The store key uses the collection's parent folder key name as the second part.
		getConnectionManager().getColorStore().setColor(
				color, collection.getDatabaseName(), collection.getParentGroup().getKeyName(), collection.getName(), getName());
	}

	@Override
	public Color getColor() {
		if (getConnectionManager() == null)
			return super.getColor();
		if (getCollection() == null)
			return super.getColor();

		ConnectionColors cpm = getConnectionManager().getColorStore();
		// Here the second key part is chosen by testing whether the collection is a system
		// collection, giving "$System" or "$Collections", rather than by reading the folder's key
		// name.
		String type = MongoConnection.isSystemCollection(collection.getDatabaseName(), getCollection().getName()) ? "$System" : "$Collections";
		return cpm.getColor(collection.getDatabaseName(), type, getCollection().getName(), getName());
	}

	@Override
	public TreeNode getParent() {
		return getCollection();
	}

}
