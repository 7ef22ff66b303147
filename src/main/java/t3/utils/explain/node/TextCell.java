package t3.utils.explain.node;

/**
 * A titled text that explains a diagram component.
 */
public class TextCell implements Content {

	/**
	 * Neither field is checked, so either may be null.
	 */
	private final String title;
	private final String text;

	public TextCell(String title, String text) {
		this.title = title;
		this.text = text;
	}

	public String getTitle() {
		return title;
	}

	public String getText() {
		return text;
	}
}
