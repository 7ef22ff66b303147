/*
 * Builds a filter map for a current-operations listing from optional criteria. Each setter records
 * a value and, where needed, a flag marking it as given; toMap then emits only the criteria that
 * were set, turning database, collection and client into anchored regex patterns and range
 * criteria into single-key $gt or $lt maps. The same query can be extended after toMap; later
 * setters overwrite earlier values, except operations, which accumulate.
 */
package app.utils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public class CurrentOpQuery {

	protected boolean all;
	/**
	 * Each Set flag separates an explicit false or zero from a value never given, so toMap can
	 * leave the latter out.
	 */
	protected boolean allSet = false;

	protected String database = "";
	protected String collection = "";
	protected boolean namespaceSet = false;

	protected boolean waitingForLock;
	protected boolean waitingForLockSet = false;

	protected boolean active;
	protected boolean activeSet = false;

	protected Object numYields;
	protected boolean numYieldsSet = false;

	/**
	 * The index into this array is the numeric operation code that setOp accepts; for example 3
	 * maps to query.
	 */
	static public final String[] OP_NAMES = {"none", "update", "insert", "query", "getmore", "remove", "killcursors"};
	protected Set ops;
	protected boolean opsSet = false;

	protected Object secsRunning = null;

	protected String client = "";
	protected boolean clientSet = false;

	/**
	 * Returns a mutable HashMap; used for the single-operator maps such as $gt, $lt and $in.
	 */
	public static Map singletonMap(final String key, final Object value) {
		final Map result = new HashMap();
		result.put(key, value);
		return result;
	}

	public CurrentOpQuery() {
		ops = new HashSet(4);
	}

	public void setAll(final boolean all) {
		this.all = all;
		this.allSet = true;
	}

	protected void setClient(final String client) {
		// Input is trimmed, and empty or blank text does not turn the client filter on.
		this.client = client.trim();
		if (!this.client.isEmpty()) {
			this.clientSet = true;
		}
	}

	public void setOp(final int op) {
		// Codes outside 0 to 6 are ignored.
		if (op >= 0 && op < OP_NAMES.length) {
			addOp(OP_NAMES[op]);
		}
	}

	protected void addOp(final String op) {
		// ops is a set, so adding the same operation twice has no further effect.
		this.ops.add(op);
		this.opsSet = true;
	}

	public void setOpNone() {
		addOp("none");
	}

	public void setOpUpdate() {
		addOp("update");
	}

	public void setOpInsert() {
		addOp("insert");
	}

	public void setOpQuery() {
		addOp("query");
	}

	public void setOpGetMore() {
		addOp("getmore");
	}

	public void setOpRemove() {
		addOp("remove");
	}

	public void setOpKillCursors() {
		addOp("killcursors");
	}

	protected void setNumYieldsValue(final Object value) {
		this.numYields = value;
		this.numYieldsSet = true;
	}

	public void setNumYields(final int numYields) {
		setNumYieldsValue(numYields);
	}

	/**
	 * Replaces any earlier numYields criterion, so greater-than and less-than cannot be combined;
	 * the last call wins.
	 */
	public void setNumYieldsGreaterThan(final int numYields) {
		setNumYieldsValue(singletonMap("$gt", numYields));
	}

	public void setNumYieldsLessThan(final int numYields) {
		setNumYieldsValue(singletonMap("$lt", numYields));
	}

	public void setDatabase(final String database) {
		// Trimmed; an empty database alone leaves the namespace filter off, and a null argument
		// throws.
		this.database = database.trim();
		if (!this.database.isEmpty()) {
			this.namespaceSet = true;
		}
	}

	public void setCollection(final String collection) {
		this.collection = collection.trim();
		if (!this.collection.isEmpty()) {
			this.namespaceSet = true;
		}
	}

	public void setWaitingForLock(final boolean waitingForLock) {
		this.waitingForLock = waitingForLock;
		this.waitingForLockSet = true;
	}

	public void setActive(final boolean active) {
		this.active = active;
		this.activeSet = true;
	}

	/**
	 * secsRunning has no flag of its own: null means not set, and only the two range setters
	 * assign it, each replacing the other.
	 */
	protected void setSecsRunningValue(final Object value) {
		this.secsRunning = value;
	}

	public void setSecsRunningGreaterThan(final int secsRunning) {
		setSecsRunningValue(singletonMap("$gt", secsRunning));
	}

	public void setSecsRunningLessThan(final int secsRunning) {
		setSecsRunningValue(singletonMap("$lt", secsRunning));
	}

	public Map toMap() {
		final Map m = new HashMap();
		if (this.allSet) {
			m.put("$all", this.all);
		}
		if (this.namespaceSet) {
			// Example: database shop with no collection gives ^shop\..*, and no database with
			// collection orders gives ^[^.]*\.orders; the names go into the pattern as written, so
			// any regex characters in them keep their regex meaning.
			m.put("ns", Pattern.compile("^" +
					(this.database.isEmpty() ? "[^.]*" : this.database) + "\\." +
					(this.collection.isEmpty() ? ".*" : this.collection)));
		}
		if (this.secsRunning != null) {
			m.put("secs_running", this.secsRunning);
		}
		if (this.waitingForLockSet) {
			m.put("waitingForLock", this.waitingForLock);
		}
		if (this.activeSet) {
			m.put("active", this.active);
		}
		if (this.numYieldsSet) {
			m.put("numYields", this.numYields);
		}
		if (this.opsSet) {
			// Operations are emitted as {$in: set}, matching any one of the added operations.
			m.put("op", singletonMap("$in", this.ops));
		}
		if (this.clientSet) {
			// Matches client values that start with the given text.
			m.put("client", Pattern.compile("^" + this.client + ".*"));
		}
		return m;
	}

	@Override
	public String toString() {
		return toMap().toString();
	}
}
