package t3.utils.typescript;

/**
 * One piece of a symbol's display text from the language service, such as a name, a keyword or
 * punctuation, with the kind of that piece.
 */
public class DisplayPart {

	/**
	 * The text of this piece alone; the kind tells how it is styled.
	 */
	private final String text;

	private final String kind;

	public DisplayPart(String text, String kind) {
		this.text = text;
		this.kind = kind;
	}

	public String getText() {
		return text;
	}

	public String getKind() {
		return kind;
	}

	@Override
	public String toString() {
		// Only the text, so joining the parts in order rebuilds the whole display string.
		return text;
	}
}
