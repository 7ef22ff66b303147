package t3.utils.export.ui;

import java.util.Objects;

import app.utils.connman.MongoConnectionInfo;

/**
 * Represents a connection/database/collection namespace
 *
 */
public class ConnectionNamespace {
	private MongoConnectionInfo connection;
	private String database;
	private String collection;

	/**
	 * Constructor
	 * @param connection connection
	 * @param database database name
	 * @param collection collection name
	 */
	public ConnectionNamespace(MongoConnectionInfo connection, String database, String collection){
		this.connection = connection;
		this.database = database;
		this.collection = collection;
	}

	/**
	 * Retrieves the connection
	 * @return connection
	 */
	public MongoConnectionInfo getConnection(){
		return connection;
	}

	/**
	 * Retrieves the database name
	 * @return database name
	 */
	public String getDatabase(){
		return database;
	}

	/**
	 * Retrieves the collection name
	 * @return collection name
	 */
	public String getCollection(){
		return collection;
	}

	/**
	 *  {@inheritDoc}
	 */
	@Override
	public String toString(){
		// The result looks like "db1.users@" followed by the connection's full description. A null
		// connection throws here.
		return this.database + "." + this.collection + "@" + this.connection.getFullDescription();
	}

	/**
	 *  {@inheritDoc}
	 */
	@Override
	public boolean equals(Object obj){
		if (obj instanceof ConnectionNamespace){
			// All three fields are compared null-safely, so namespaces with null parts can still
			// be equal.
			return Objects.equals(this.connection, ((ConnectionNamespace) obj).connection) && Objects.equals(this.database, ((ConnectionNamespace) obj).database) && Objects.equals(this.collection, ((ConnectionNamespace) obj).collection);
		} else {
			return false;
		}
	}

	/**
	 *  {@inheritDoc}
	 */
	@Override
	public int hashCode() {
		// This must hash exactly the fields that equals compares, or HashMap and HashSet lookups
		// become inconsistent.
		return Objects.hash(connection, database, collection);
	}
}
