package t3.utils.navigator;

/**
 * A parentless node that only displays a text.
 */
public class TextNode extends TreeNode {

	private String text;

	/**
	 * No parent, so colors never inherit and getConnectionManager must not be called.
	 */
	public TextNode(String text) {
		this.text = text;
	}

	@Override
	public TreeNode getParent() {
		return null;
	}

	@Override
	public String getName() {
		return this.text;
	}

}
