package t3.utils.explain.node;

/**
 * Anything an element factory creates: it knows the context it was registered with.
 */
public abstract class ObjectNode {

	private Context context;

	/**
	 * Gets the context this node was registered with
	 *
	 * @return the context, null until registered
	 */
	public Context getContext() {
		return context;
	}

	/**
	 * Package-private, so only code in this package, such as ElementFactory.register, sets it.
	 */
	void setContext(Context context) {
		this.context = context;
	}
}
