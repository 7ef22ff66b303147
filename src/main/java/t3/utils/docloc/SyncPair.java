package t3.utils.docloc;

/**
 * Mutable pair of untyped slots. The no-arg form leaves both null, and the flag always starts
 * false.
 */
public class SyncPair {
	public Object first;
	public Object second;
	public boolean flagged;

	public SyncPair() {
		this(null, null);
	}

	public SyncPair(Object first, Object second) {
		this.first = first;
		this.second = second;
		this.flagged = false;
	}

}
