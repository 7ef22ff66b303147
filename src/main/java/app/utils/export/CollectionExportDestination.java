package app.utils.export;

import app.utils.connman.MongoConnection;

/**
 * Export into a collection of a connected server.
 */
public final class CollectionExportDestination implements ExportDestination {

	private final MongoConnection connection;
	private final String database;
	private final String collection;

	private CollectionExportDestination(MongoConnection connection, String database, String collection) {
		this.connection = connection;
		this.database = database;
		this.collection = collection;
	}

	/**
	 * No argument is checked; nulls are kept as given.
	 */
	public static CollectionExportDestination ofCollection(MongoConnection connection, String database, String collection) {
		return new CollectionExportDestination(connection, database, collection);
	}

	public MongoConnection getConnection() {
		return connection;
	}

	public String getDatabase() {
		return database;
	}

	public String getCollection() {
		return collection;
	}

	@Override
	public String getDisplayName() {
		// Plain concatenation, so database "shop" and collection "orders" give "shop.orders", and
		// a null part prints as "null".
		return database + "." + collection;
	}

	@Override
	public String toString() {
		return getDisplayName();
	}
}
