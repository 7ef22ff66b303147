/*
 * Toggles a line-comment prefix on the lines a StyledText selection touches. toggleLineComment
 * widens the selection to whole lines, then asks allLinesHavePrefix whether every line already
 * starts with the prefix after optional whitespace. If so, removePrefixFromLines strips it from
 * each line; otherwise addPrefix puts it before every line. The result replaces the range and the
 * caret moves to its end. The prefix is compiled into a regular expression as given, so regex
 * metacharacters in it act as pattern syntax.
 */
package t3.utils.ui;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;

import app.utils.TextUtils;

public class CommentUtils {
	
	/**
	 * Without MULTILINE, ^ anchors only at the input start, so callers must match one line at a
	 * time.
	 */
	public static Pattern linePrefixPattern(String prefix) {
		return Pattern.compile("^\\s*" + prefix);
	}
	
	public static void toggleLineComment(StyledText text, String prefix) {
		String content = text.getText();
		if (content.isEmpty()) {
			return;
		}
		Point selection = text.getSelection();
		int start = selection.x;
		int end = selection.y;
		boolean caret = selection.x == selection.y;
		// A bare caret after the final newline has no line to toggle
		if (caret && selection.x > 0 && selection.x == content.length() && content.charAt(selection.x - 1) == '\n') {
			return;
		}
		// Walk back to the start of the first selected line
		int rowStart = start;
		boolean firstChar = true;
		// The first character is always taken, even a newline, so a caret on a line's newline
		// stays in that line: in "ab\ncd", caret 2 gives rowStart 0.
		for (start = Math.min(start, content.length() - 1); start >= 0; --start) {
			if (firstChar || content.charAt(start) != '\n') {
				rowStart = start;
				firstChar = false;
				continue;
			}
			break;
		}
		// Walk forward to just past the newline ending the last selected line
		int rowEnd = end;
		firstChar = true;
		int limit = content.length();
		// A selection ending just after a newline stops there, excluding the next line; a caret
		// skips the check once. In "ab\ncd", caret 3 gives rowEnd 5 and caret 2 gives rowEnd 3.
		for (end = end; end <= limit; ++end) {
			rowEnd = end;
			if (!firstChar || !caret) {
				if (end <= 0 || content.charAt(end - 1) != '\n') {
					firstChar = false;
					continue;
				}
				break;
			}
			firstChar = false;
		}
		String replacingText = content.substring(rowStart, rowEnd);
		// Removal happens only if every line is prefixed; one bare line means the whole block gets
		// another prefix.
		String replacementText = allLinesHavePrefix(replacingText, prefix) ? removePrefixFromLines(replacingText, prefix) : addPrefix(replacingText, prefix);
		text.replaceTextRange(rowStart, replacingText.length(), replacementText);
		text.setCaretOffset(rowStart + replacementText.length());
	}
	
	/**
	 * Texts under two characters always count as unprefixed, so toggling them adds the prefix.
	 * Each line after the first is checked with its newline, and a trailing newline adds no empty
	 * line: "#a\n#b\n" gives true.
	 */
	private static boolean allLinesHavePrefix(String text, String prefix) {
		Pattern linePrefix = linePrefixPattern(prefix);
		if (text == null || text.length() < 2) {
			return false;
		}
		if (!linePrefix.matcher(text).find()) {
			return false;
		}
		int newline = text.indexOf('\n');
		if (newline < 0) {
			return true;
		}
		int start = newline + 1;
		while (start < text.length()) {
			int end = text.indexOf('\n', start) + 1;
			if (end <= 0) {
				end = text.length();
			}
			if (!linePrefix.matcher(text.substring(start, end)).find()) {
				return false;
			}
			start = end;
		}
		return true;
	}
	
	/**
	 * A trailing newline is set aside and restored so no prefix lands after it: "a\nb\n" with "//"
	 * becomes "//a\n//b\n".
	 */
	public static String addPrefix(String text, String prefix) {
		boolean newline = TextUtils.endsWithNewline(text);
		StringBuilder sb = new StringBuilder();
		sb.append(prefix);
		sb.append(TextUtils.removeTrailingNewline(text).replace("\n", "\n" + prefix));
		if (newline) {
			sb.append("\n");
		}
		return sb.toString();
	}
	
	/**
	 * Lines are split with their newlines kept, so line breaks pass through unchanged.
	 */
	public static String removePrefixFromLines(String prefixedText, String prefix) {
		if (prefixedText.indexOf('\n') < 0) {
			return removePrefix(prefixedText, prefix);
		}
		StringBuilder sb = new StringBuilder();
		int start = 0;
		while (start < prefixedText.length()) {
			int end = prefixedText.indexOf('\n', start) + 1;
			if (end <= 0) {
				end = prefixedText.length();
			}
			String line = prefixedText.substring(start, end);
			line = removePrefix(line, prefix);
			sb.append(line);
			start = end;
		}
		return sb.toString();
	}
	
	/**
	 * Leading whitespace is kept and only the prefix removed from the match: "  // x" with "// "
	 * becomes "  x".
	 */
	public static String removePrefix(String prefixedText, String prefix) {
		Pattern linePrefix = linePrefixPattern(prefix);
		Matcher m = linePrefix.matcher(prefixedText);
		if (m.find()) {
			String match = m.group();
			String cpy = match.replaceFirst(prefix, "");
			cpy += prefixedText.substring(match.length());
			return cpy;
		}
		return prefixedText;
	}

}
