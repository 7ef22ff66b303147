package t3.utils.editor.text;

import t3.utils.editor.IndentFormattingStrategy;

/**
 * Lays out Query text by its braces and brackets: each level indented by the given number of spaces.
 */
public class TextFormatter extends IndentFormattingStrategy {

	public TextFormatter(int indentWidth) {
		super(indentWidth);
	}

	/**
	 * Delegates to the inherited indent, so the layout matches IndentFormattingStrategy exactly.
	 */
	public String format(String text) {
		return indent(text);
	}
}
