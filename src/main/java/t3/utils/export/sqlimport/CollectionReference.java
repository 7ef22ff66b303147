/*
 * Immutable value that names a collection by connection id, database and collection name and is
 * built only through of or fromMap. Equality and hash use all three fields, so equal references
 * can serve as map keys. toMap and fromMap convert it to and from string keys, with the UUID
 * stored as text.
 */
package t3.utils.export.sqlimport;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import app.utils.connman.ConnectionManager;
import app.utils.connman.MongoConnectionInfo;

/**
 * A collection in some database
 *
 */
public final class CollectionReference {
	private final UUID connectionId;
	private final String database;
	private final String collection;

	private CollectionReference(UUID connectionId, String database, String collection) {
		this.connectionId = connectionId;
		this.database = database;
		this.collection = collection;
	}

	/**
	 * @return the connectionId
	 */
	public UUID getConnectionId() {
		return connectionId;
	}

	/**
	 * @return the database
	 */
	public String getDatabase() {
		return database;
	}

	/**
	 * @return the collection
	 */
	public String getCollection() {
		return collection;
	}
	
	@Override
	public String toString() {
		// The connection is looked up on every call, and an unknown id prints like
		// "db.users@<Connection not found>".
		MongoConnectionInfo info = ConnectionManager.getInstance().getConnectionInfo(this.getConnectionId());
		return String.format("%s.%s@%s", this.getDatabase(),this.getCollection(),(info == null) ? "<Connection not found>" : info.getFullDescription());
	}

	public static CollectionReference of(UUID uuid, String database, String collection) {
		return new CollectionReference(uuid, database, collection);
	}

	@Override
	public int hashCode() {
		// Uses the same three fields as equals, so equal references always share a hash.
		return Objects.hash(getConnectionId(), getDatabase(), getCollection());
	}

	@Override
	public boolean equals(Object obj) {
		return (obj instanceof CollectionReference)
				&& Objects.equals(getConnectionId(), ((CollectionReference) obj).getConnectionId())
				&& Objects.equals(getDatabase(), ((CollectionReference) obj).getDatabase())
				&& Objects.equals(getCollection(), ((CollectionReference) obj).getCollection());
	}

	public Map<String, Object> toMap() {
		Map<String, Object> map = new HashMap<>();
		// connectionId must be non-null because toString is called on it; fromMap parses it back
		// with UUID.fromString.
		map.put("connectionUUID", getConnectionId().toString());
		map.put("database", getDatabase());
		map.put("collection", getCollection());
		return map;
	}

	public static CollectionReference fromMap(Map<String, Object> map) {
		// Missing database or collection keys give null fields, while a missing or malformed
		// connectionUUID makes UUID.fromString throw.
		return CollectionReference.of(UUID.fromString((String) map.get("connectionUUID")), (String) map.get("database"),((String) map.get("collection")));
	}
}
