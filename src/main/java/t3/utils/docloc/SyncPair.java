package t3.utils.docloc;

/**
 * Mutable pair of the source and target document ids. The no-arg form leaves both null, and the
 * synced flag always starts false.
 */
public class SyncPair {
	public Object sourceId;
	public Object targetId;
	public boolean synced;

	public SyncPair() {
		this(null, null);
	}

	public SyncPair(Object sourceId, Object targetId) {
		this.sourceId = sourceId;
		this.targetId = targetId;
		this.synced = false;
	}

}
