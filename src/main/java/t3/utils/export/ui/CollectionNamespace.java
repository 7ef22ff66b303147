/*
 * Holds a connection, a database name and a collection name, and exposes the two names as scope
 * labels. The setters change the names in place after construction.
 */
package t3.utils.export.ui;

import app.utils.connman.MongoConnectionInfo;

public class CollectionNamespace implements ScopeLabels {

	private MongoConnectionInfo connection;
	private String database;
	private String collection;

	public CollectionNamespace(MongoConnectionInfo connection, String database, String collection) {
		this.connection = connection;
		this.database = database;
		this.collection = collection;
	}

	@Override
	public String getDatabaseName() {
		return database;
	}

	@Override
	public String getCollectionName() {
		return collection;
	}

	/**
	 * These setters let one instance follow later edits of the names.
	 */
	public void setDatabase(String database) {
		this.database = database;
	}

	public void setCollection(String collection) {
		this.collection = collection;
	}
}
