package t3.utils.editor.formatting;

import t3.utils.editor.IndentFormattingStrategy;

/**
 * Lays out JSON text of a query by its braces and brackets: each level indented by the given number of spaces.
 */
public class JsonFormatter extends IndentFormattingStrategy {

	public JsonFormatter(int indentWidth) {
		super(indentWidth);
	}

	/**
	 * Delegates to the inherited indent, so the layout matches IndentFormattingStrategy exactly.
	 */
	public String format(String text) {
		return indent(text);
	}
}
