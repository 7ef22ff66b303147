package t3.utils.navigator;

/**
 * A Database child is basically a collection or GridFS bucket. Indexes will also be included here (with a separate CollectionNode object as
 * the direct parent).
 * <p>
 * The database is derived from the parent of the node.
 */
public abstract class DatabaseChildNode extends TreeNode {
	/**
	 * Concrete children resolve this through their parent chain and may return null when detached.
	 */
	public abstract DatabaseNode getDatabase();

	/** Marks a placeholder that stands for a failed load. */
	private boolean error = false;

	public boolean isError() {
		return error;
	}

	public void setError(boolean error) {
		this.error = error;
	}
}
