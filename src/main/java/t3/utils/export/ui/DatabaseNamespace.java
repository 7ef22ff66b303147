/*
 * Supplies scope labels for a whole database. It returns the database name as given and the fixed
 * text All Collections in place of a collection name.
 */
package t3.utils.export.ui;

import app.utils.connman.MongoConnectionInfo;

public class DatabaseNamespace implements ScopeLabels {

	private MongoConnectionInfo connection;
	private String database;

	public DatabaseNamespace(MongoConnectionInfo connection, String database) {
		this.connection= connection;
		this.database = database;
	}

	@Override
	public String getDatabaseName() {
		return database;
	}

	@Override
	public String getCollectionName() {
		return "All Collections";
	}

	public void setDatabase(String database) {
		this.database = database;
	}

}
