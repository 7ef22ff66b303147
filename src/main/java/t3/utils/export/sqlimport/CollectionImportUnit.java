package t3.utils.export.sqlimport;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import app.utils.connman.ConnectionManager;
import app.utils.connman.MongoConnectionInfo;
import app.utils.export.DocumentInsertionMode;

/**
 * Copies from one collection into a target. It uses the same flat, versioned map layout as the
 * other import units.
 */
public class CollectionImportUnit {
	private static final String VERSION = "1.0.0";
	private CollectionReference source = null;
	private final TargetSpec target;

	public CollectionImportUnit(TargetSpec target, CollectionReference source) {
		this.source = source;
		this.target = target;
	}

	/**
	 * @return the target
	 */
	public TargetSpec getTarget() {
		return target;
	}
	
	public Map<String, Object> toMap() {
		Map<String, Object> map = new HashMap<>();
		map.put("version", VERSION);
		map.put("source", getSource().toMap());
		map.putAll(target.toMap());
		return map;
	}

	public static CollectionImportUnit fromMap(Map<String, Object> map) {
		// A missing version throws NullPointerException. Another version yields null.
		if (((String) map.get("version")).equals(VERSION)) {

			// UUID.fromString throws on a missing or malformed id.
			UUID connectionId = UUID.fromString((String) map.get("connectionUUID"));
			String targetDatabase = (String) map.get("targetDatabase");
			String targetCollection = (String) map.get("targetCollection");
			DocumentInsertionMode insertionMode = DocumentInsertionMode.valueOf((String) map.get("insertionMode"));
			// The source map carries its own "connectionUUID", separate from the target's.
			CollectionReference source = CollectionReference.fromMap((Map<String, Object>) map.get("source"));
			TargetSpec target = new TargetSpec(connectionId, targetDatabase, targetCollection, insertionMode);
			return new CollectionImportUnit(target, source);
		}
		return null;

	}

	public String getSummary() {
		// An unknown connection id still gives a summary, with "<Connection not found>" in its
		// place.
		MongoConnectionInfo info = ConnectionManager.getInstance().getConnectionInfo(this.target.getConnectionId());
		return "Source: " + getSource().toString() + "\n" +
				"Target: " + target.getTargetDatabase() + "." + target.getTargetCollection() + "@"
				+ ((info == null) ? "<Connection not found>" : info.getFullDescription());
	}

	/**
	 * @return the source
	 */
	public CollectionReference getSource() {
		return source;
	}

	/**
	 * @param source the source to set
	 */
	public void setSource(CollectionReference source) {
		this.source = source;
	}
}
