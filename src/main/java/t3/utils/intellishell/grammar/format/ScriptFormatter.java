package t3.utils.intellishell.grammar.format;

import org.apache.commons.math3.util.Pair;
import org.pmw.tinylog.Logger;

import t3.utils.format.js.JsFormatter;

/**
 * Formats the script of a shell tab and keeps the caret on the same character: the caret goes
 * after as many non-blank characters in the formatted text as stood before it in the original.
 */
public class ScriptFormatter {

	/**
	 * The formatted text and the caret offset in it, or null when the script does not parse.
	 */
	public Pair<String, Integer> formatWithCaret(String text, int caret) {
		String formatted;
		try {
			// Any RuntimeException from the formatter is logged at debug, and the caller gets
			// null.
			formatted = JsFormatter.format(text);
		} catch (RuntimeException e) {
			Logger.debug(e, "Script not formatted");
			return null;
		}
		int significant = 0;
		// A caret past the end counts the whole text. A negative caret counts nothing, so the
		// result is 0.
		for (int i = 0; i < Math.min(caret, text.length()); i++) {
			if (!Character.isWhitespace(text.charAt(i))) {
				significant++;
			}
		}
		int position = 0;
		// For "a  =1" with the caret 4, before "1", two characters are counted. In "a = 1" the
		// caret lands at 3, right after "=".
		while (position < formatted.length() && significant > 0) {
			if (!Character.isWhitespace(formatted.charAt(position))) {
				significant--;
			}
			position++;
		}
		return new Pair<>(formatted, position);
	}
}
