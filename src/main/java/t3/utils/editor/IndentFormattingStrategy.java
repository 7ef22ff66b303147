/*
 * Reformats text by its brackets alone. Outside double-quoted strings, each '{', '[' and ',' ends
 * the line, and an opener indents the next line one level deeper. Each '}' or ']' goes on its own
 * line one level shallower. Line breaks and repeated whitespace outside strings are dropped, so
 * the layout comes only from this pass. format and both indent methods run formatBraces with CRLF
 * breaks and indentWidth spaces per level.
 */
package t3.utils.editor;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.jface.text.formatter.ContextBasedFormattingStrategy;

/**
 * Formatting strategy to indent braces
 * 
 * 
 */
public class IndentFormattingStrategy extends ContextBasedFormattingStrategy {
    private final int indentWidth;
    private final String indentString;

    public IndentFormattingStrategy(int theIndentWidth) {
	indentWidth = theIndentWidth;
	// For example, width 4 gives four spaces per level, while width 0 gives an empty string, so
	// the output keeps its breaks but has no indentation.
	indentString = StringUtils.repeat(' ', indentWidth);
    }

    /*
     * (non-Javadoc)
     * 
     * @seeorg.eclipse.jface.text.formatter.ContextBasedFormattingStrategy#
     * format(java.lang.String, boolean, java.lang.String, int[])
     */
    @Override
    public String format(String content, boolean isLineStart, String indentation, int[] positions) {
	String result = formatBraces(content, "\r\n", indentString);
	return result;
    }

    public String indent(String input) {
	String result = formatBraces(input, "\r\n", indentString);
	return result;
    }

    /**
     * Builds a new strategy whose indent width is theIndentLevel and formats with it; for example,
     * indent("{a}", 2) yields the CRLF-terminated lines "{", "  a" and "}".
     */
    public static String indent(final String input, final int theIndentLevel) {
	IndentFormattingStrategy strategy = new IndentFormattingStrategy(theIndentLevel);
	return strategy.indent(input);
    }

    private static String formatBraces(String inputString, String lineSeparator,
	    String indentString) {
	StringBuffer buf = new StringBuffer();
	int indentLevel = 0;
	boolean isLineStart = true;
	boolean isString = false;
	boolean isEscaping = false;
	boolean isSingleLineCommas = false;
	for (int i = 0, n = inputString.length(); i < n; i++) {
	    char c = inputString.charAt(i);

	    // Inside a string, each backslash toggles isEscaping and any other non-quote clears it, so
	    // a quote is escaped only after an odd run of backslashes: one backslash keeps the quote
	    // inside the string, while two let it close the string.
	    if (isString) {
		if (c == '\\') {
		    isEscaping = !isEscaping;
		} else if (c != '\"') {
		    isEscaping = false;
		}
	    }

	    if (c == '\"') {
		if (isEscaping) {
		    isEscaping = false;
		} else {
		    isString = !isString;
		}
	    }

	    if (c == '{' && !isString) {
		isSingleLineCommas = isSingleLineBlock(i, inputString);

		if (isSingleLineCommas) {
		    buf.append(c);
		    isLineStart = false;
		} else {
		    buf.append(c);
		    buf.append(lineSeparator);
		    isLineStart = true;
		    ++indentLevel;
		    for (int j = 0; j < indentLevel; j++) {
			buf.append(indentString);
		    }
		}
	    } else if (c == '}' && !isString) {
		if (isSingleLineCommas) {
		    buf.append(c);
		    isLineStart = false;
		    isSingleLineCommas = false;
		} else {

		    --indentLevel;

		    if (indentLevel >= 0) {
			if (isLineStart) {
			    // Only indentation has been written since the last break, so one indent unit is
			    // removed instead of adding an empty line; "{}" becomes "{" and "}" on consecutive
			    // lines. The buffer then ends with indentLevel+1 units, so the delete stays in
			    // range.
			    buf.delete(buf.length() - indentString.length(), buf.length());
			} else {
			    buf.append(lineSeparator);
			    for (int j = 0; j < indentLevel; j++) {
				buf.append(indentString);
			    }
			}
		    } else {
			// With more closers than openers, the level is clamped to 0 and the closer is emitted
			// with no extra break before it.
			indentLevel = 0;
		    }
		    // The closer always ends its line, so a following comma lands alone on the next line:
		    // at width 4, "{a},b" gives "{", "    a", "}", "," and "b".
		    buf.append(c);
		    buf.append(lineSeparator);
		    isLineStart = true;
		    for (int j = 0; j < indentLevel; j++) {
			buf.append(indentString);
		    }
		}
	    } else if (c == '[' && !isString) {
		isSingleLineCommas = isSingleLineBlock(i, inputString);

		if (isSingleLineCommas) {
		    buf.append(c);
		    isLineStart = false;
		} else {
		    // Square brackets are treated like braces and share indentLevel, so "{[" nests two
		    // levels and a '{' can be closed by ']'.
		    buf.append(c);
		    buf.append(lineSeparator);
		    isLineStart = true;
		    ++indentLevel;
		    for (int j = 0; j < indentLevel; j++) {
			buf.append(indentString);
		    }
		}
	    } else if (c == ']' && !isString) {
		if (isSingleLineCommas) {
		    buf.append(c);
		    isLineStart = false;
		    isSingleLineCommas = false;
		} else {
		    --indentLevel;

		    if (indentLevel >= 0) {
			if (isLineStart) {
			    buf.delete(buf.length() - indentString.length(), buf.length());
			} else {
			    buf.append(lineSeparator);
			    for (int j = 0; j < indentLevel; j++) {
				buf.append(indentString);
			    }
			}
		    } else {
			indentLevel = 0;
		    }
		    buf.append(c);
		    buf.append(lineSeparator);
		    isLineStart = true;
		    for (int j = 0; j < indentLevel; j++) {
			buf.append(indentString);
		    }
		}
	    } else if (c == ',' && !isString) {
		if (isSingleLineCommas) {
		    buf.append(c);
		    isLineStart = false;
		} else {
		    buf.append(c);
		    buf.append(lineSeparator);
		    isLineStart = true;
		    for (int j = 0; j < indentLevel; j++) {
			buf.append(indentString);
		    }
		}
	    }

	    // clean up whitespaces to keep formatting intact
	    else if (Character.isWhitespace(c) && !isString) {
		char nextChar = 'A';

		if (i + 1 < n) {
		    nextChar = inputString.charAt(i + 1);
		}

		// Whitespace is kept only mid-line, only as the last of its run, and never when it is a
		// line break: "a  \tb" keeps just the tab. Whitespace right after a break is dropped
		// because the indentation is already written.
		if (isLineStart == false) {
		    if (c == '\n' || c == '\r' || Character.isWhitespace(nextChar) || nextChar == '\n'
			    || nextChar == '\r') {
			// ditch line breaks and whitespace followed by whitespace
		    } else {
			buf.append(c);
		    }
		}
	    }

	    // let character go through
	    else {
		// Every other character, including all characters inside strings and the quotes
		// themselves, is copied and marks the line as started.
		buf.append(c);
		isLineStart = false;
	    }
	}

	return buf.toString();
    }

    private static boolean isSingleLineBlock(int i, String inputString) {

	final int indentLevel = 4;

	// single-line blocks are never detected, the scan below is skipped
	if (indentLevel > 0) {
	    return false;
	}

	int numTokens = 0;
	boolean isString = false;

	for (int j = i + 1, k = inputString.length(); j < k; j++) {
	    char c = inputString.charAt(j);

	    if (c == '\"') {
		isString = !isString;
	    }

	    if (c == '{' && !isString) {
		return false;
	    } else if (c == '}' && !isString) {
		return true;
	    } else if (c == ',' && !isString) {
		++numTokens;
		if (numTokens > 1) {
		    return false;
		}
	    }
	}

	return false;
    }
}
