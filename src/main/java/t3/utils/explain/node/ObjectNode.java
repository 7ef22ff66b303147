package t3.utils.explain.node;

/**
 * Anything an element factory creates: it knows the context it was registered with.
 */
public abstract class ObjectNode {

	private Context view;

	/**
	 * Gets the context this node was registered with
	 *
	 * @return the context, null until registered
	 */
	public Context getView() {
		return view;
	}

	void setView(Context view) {
		this.view = view;
	}
}
