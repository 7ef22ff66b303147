package app.utils;

import com.google.common.base.Joiner;
import com.google.common.base.Splitter;
import com.google.common.base.Strings;
import com.mongodb.BasicDBObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

import t3.utils.shelljson.JsonParseException;
import t3.utils.bson.json.parser.ExtendedJsonParser;

/**
 * A set of functions for dealing with JavaScript and Mongo shell scripts and arguments.
 */
public class ScriptUtils {

	// Splitting a string into smaller qualified chunks (not within quotes or comments).
	public static List splitByChars(String chars, final String script) {
		// Quote, slash and star characters drive the string and comment tracking, so splitting on
		// them is rejected up front.
		if (chars.contains("'") || chars.contains("\"")) throw new RuntimeException("Can't split on string delimiters ' or \".");
		if (chars.contains("/") || chars.contains("*")) throw new RuntimeException("Can't split on comment delimiters / or *.");
		boolean isString = false, isDblString = false, isComment = false, isLongComment = false;
		char ch, prevCh;
		List indices = new ArrayList<>();
		int scriptSize = script.length();

		for (int i = 0; i < scriptSize; i++) {
			prevCh = ((i>0) ? script.charAt(i-1) : '\0');
			ch = script.charAt(i);

			// When a second '/' opens a line comment the scan jumps one character ahead, so the
			// character after "//" is never tested for a quote or a split character.
			if (ch == '/' && !isComment && !isLongComment && !isString && !isDblString && i > 0 && prevCh == '/') {
				isComment = true;
				i++;
			}
			else if (ch == '\n' && isComment) {
				isComment = false;
			}
			else if (ch == '*' && !isComment && !isLongComment && !isString && !isDblString && i > 0 && prevCh == '/') {
				isLongComment = true;
				i++;
			}
			else if (ch == '/' && isLongComment && i > 0 && prevCh == '*') {
				isLongComment = false;
			}
			else if (ch == '\'' && !isComment && !isLongComment && !isString && !isDblString) {
				isString = true;
			}
			else if (ch == '\'' && isString && i > 0 && prevCh != '\\') {
				isString = false;
			}
			else if (ch == '"' && !isComment && !isLongComment && !isString && !isDblString) {
				isDblString = true;
			}
			else if (ch == '"' && isDblString && i > 0 && prevCh != '\\') {
				isDblString = false;
			}

			// Split characters are collected only outside strings and comments, so a ';' inside
			// "a;b" never splits the script.
			if (chars.contains(""+ch) && !isComment && !isLongComment && !isString && !isDblString) {
				indices.add(i);
			}
		}

		// [[0,index1],[index1,index2,]...[lastIndex,scriptLength]], etc.
		int scriptLength = script.length();
		indices.add(scriptLength);
		List chunks = new ArrayList(indices.size());

		// The script length is appended as a final index so the text after the last split
		// character still becomes a chunk.
		for (int i = 0, countI = indices.size(); i < countI; i++) {

			// start index
			int c1 = 0;
			if (i > 0) c1 = (int)indices.get(i-1) + 1;

			// end index
			int c2 = (int)indices.get(i);

			// don't add empty chunks...
			if ((c1 == 0 && c2 == 0) || (c1 == scriptLength && c2 == scriptLength)) continue;

			chunks.add(script.substring(c1, c2));
		}

		// Each chunk runs from just after one split character to just before the next, so the
		// split characters themselves are dropped. For "a;b" the indices are [1,3] and the chunks
		// are "a" and "b".
		return chunks;
	}

	/**
	 * Strips comments from a script or string. Note that comments inside string constants never get stripped, and in that
	 * context are not considered to be comments -- if you need to evaluate those strings later they must contain their comments.
	 *
	 * @param script	Script
	 * @return 			Script without comments
	 */
	public static String stripComments(final String script) {
		boolean isString = false, isDblString = false, isComment = false, isLongComment = false;
		char ch, prevCh;
		StringBuilder newScript = new StringBuilder();
		int scriptSize = script.length();

		for (int i = 0; i < scriptSize; i++) {
			prevCh = ((i>0) ? script.charAt(i-1) : '\0');
			ch = script.charAt(i);
			boolean dontAppend = false;

			if (ch == '/' && !isComment && !isLongComment && !isString && !isDblString && i > 0 && prevCh == '/') {
				isComment = true;
				i++;

				// since we've appended the top char, remove it so we don't continue appending to the buffer
				newScript.deleteCharAt(newScript.length()-1);
			}
			else if (ch == '\n' && isComment) {
				// The newline that ends a line comment is kept, because isComment is already
				// cleared when the append check runs.
				isComment = false;
			}
			else if (ch == '*' && !isComment && !isLongComment && !isString && !isDblString && i > 0 && prevCh == '/') {
				isLongComment = true;
				i++;

				// since we've appended the top char, remove it so we don't continue appending to the buffer
				newScript.deleteCharAt(newScript.length()-1);
			}
			else if (ch == '/' && isLongComment && i > 0 && prevCh == '*') {
				isLongComment = false;
				// The closing '/' of a block comment is not appended. The '*' before it was
				// already dropped because isLongComment was still set.
				dontAppend = true;
			}
			else if (ch == '\'' && !isComment && !isLongComment && !isString && !isDblString) {
				isString = true;
			}
			else if (ch == '\'' && isString && i > 0 && prevCh != '\\') {
				isString = false;
			}
			else if (ch == '"' && !isComment && !isLongComment && !isString && !isDblString) {
				isDblString = true;
			}
			else if (ch == '"' && isDblString && i > 0 && prevCh != '\\') {
				isDblString = false;
			}

			if (isComment || isLongComment || dontAppend) continue;

			newScript.append(ch);
		}

		return newScript.toString();
	}

	public static String appendUniqueSuffix(String base) {
		return base + UUID.randomUUID().toString().replace('-', '_');
	}

	/**
	 * Escape a JS or shell argument.
	 */
	public static String escape(String input) {
		if (input == null) return null;

		StringBuilder str = new StringBuilder(input.length());
		char ch;

		for (int i = 0, len = input.length(); i < len; i++) {
			ch = input.charAt(i);
			switch(ch) {
				case '\'':
				case '\"':
				case '\\': str.append('\\').append(ch); break;
				default: str.append(ch);
			}
		}
		return str.toString();
	}

	public static String toEvalLiteral(String inputScript) {
		// wrap the script in an eval call, e.g. eval("(" + code + ")")
		String join = "+ \n";

		if (inputScript == null) return null;

		final int maxEvalPayload = 4096;

		// room for the quotes around each literal and the concatenation token, minus one more
		int stringCutoff = maxEvalPayload - (("\"".length() + "\" + \n".length())) - 1;

		// escape the whole script before splitting into chunks
		inputScript = escape(inputScript);

		List chunks = new ArrayList();

		// split("\n") drops trailing empty lines, and every remaining line gets a "\n" literal,
		// including the last one.
		for (String line : inputScript.split("\n")) {
			if (line.length() < stringCutoff) {
				// each line becomes an escaped literal that keeps its newline
				chunks.add("\"" + line + "\\n\"");
			}
			else {
				// if one line is too large... just split it apart evenly (doesn't matter what it contains)
				while (line.length() >= maxEvalPayload) {
					// Pieces cut from the middle of a line carry no "\n". Only the last piece of
					// each line gets the newline back.
					chunks.add("\"" + line.substring(0, stringCutoff) + "\"");
					line = line.substring(stringCutoff);
				}
				chunks.add("\"" + line + "\\n\"");
			}
		}

		StringBuilder evalString = new StringBuilder();
		evalString.append("\"(\" +");
		evalString.append(Joiner.on(join).join(chunks));
		evalString.append(" + \")\"");

		// the literal is the eval call
		inputScript = "eval(" + evalString.toString() + ")";

		return inputScript;
	}

	/**
	 * Whether the string is a valid Java identifier.
	 */
	public static boolean isJavaIdentifier(String identifier) {
		// Null, empty and whitespace-only input are rejected before the loop dereferences
		// identifier.
		if (Strings.nullToEmpty(identifier).trim().isEmpty()) return false;

		for (int i = 0; i < identifier.length(); i++) {
			if (i == 0) { if (!Character.isJavaIdentifierStart(identifier.charAt(i))) return false; }
			else { if (!Character.isJavaIdentifierPart(identifier.charAt(i))) return false; }
		}

		return true;
	}

	public static String quote(String value) {
		if (value == null) return null;

		// if the string already contains one quote type, use the other
		int quoteChar = (value.contains("'")) ? '"' : '\'';
		return ((char)quoteChar) + value + ((char)quoteChar);
	}

	public static boolean isEmptyDocument(String doc) {
		if (StringUtils.isBlank(doc)) return true;

		// This shortcut only matches "{}" with no spaces once line breaks are removed. Any other
		// form falls through to the parser.
		if (doc.replaceAll("(\\r|\\n|\\r\\n)+", "").equals("{}")) return true;

		try {
			BasicDBObject json = new ExtendedJsonParser().parse(doc);
			if (json == null) return true;

			return json.isEmpty();
		}
		catch (JsonParseException ex) {
			// if there was a parsing error, treat it as empty
			return true;
		}
	}

	/**
	 * Removes leading whitespace and empty lines from a script or script text selection.
	 * @param script	Input script
	 * @return 			The remaining lines of the script, joined by newlines
	 */
	public static String formatLines(String script) {

		script = Strings.nullToEmpty(script);

		// If a closing bracket is followed by an opening bracket on the next line, join them on one line as `) {`
		String newScript = script.replaceAll("\\)\\s*\\n\\s*\\{\\s*\\n", ") {\n");

		List lines = Splitter.on('\n').splitToList(newScript);
		List nonEmptyLines = new ArrayList();

		for (Object line : lines) {
			// Remove leading whitespace, does not remove line breaks or space between words/statements
			line = TextUtils.stripLeading((String)line);

			// discard empty lines
			if (((String) line).isEmpty()) continue;

			nonEmptyLines.add(line);
		}

		return Joiner.on('\n').join(nonEmptyLines);
	}

	public static final int NO_MATCH = -1;

	/**
	 * If the cursor is over a bracket, find the matching pair (forward or back)
	 * Could be (), {}, [] -- whatever is at the cursor
	 */
	public static int findMatchingBracket(int cursor, String input) {
		// Find current char, down or up
		if (input == null || cursor < 0 || cursor >= input.length()) return INVALID_INDEX;

		char current = input.charAt(cursor);
		int matchChar = -1;
		boolean forwards = false;

		switch(current) {
			case '{':
				matchChar = '}';
				forwards = true;
				break;
			case '}':
				matchChar = '{';
				forwards = false;
				break;
			case '[':
				matchChar = ']';
				forwards = true;
				break;
			case ']':
				matchChar = '[';
				forwards = false;
				break;
			case '(':
				matchChar = ')';
				forwards = true;
				break;
			case ')':
				matchChar = '(';
				forwards = false;
				break;
			default:
				// didn't find a match char, return
				return INVALID_INDEX;
		}

		boolean isString = false, isDblString = false, isComment = false, isLongComment = false;
		char ch, prevCh;
		List indices = new ArrayList(128);
		List matches = new ArrayList(128);
		int inputSize = input.length();
		// A forward search has to scan to the end of the input. A backward search stops just past
		// the cursor, but still starts at 0 so the string and comment state is right.
		int focus = (forwards ? inputSize : cursor+1);

		for (int i = 0; i < focus; i++) {
			prevCh = ((i>0) ? input.charAt(i-1) : '\0');
			ch = input.charAt(i);

			if (ch == '/' && !isComment && !isLongComment && !isString && !isDblString && i > 0 && prevCh == '/') {
				isComment = true;
				i++;
			}
			else if (ch == '\n' && isComment) {
				isComment = false;
			}
			else if (ch == '*' && !isComment && !isLongComment && !isString && !isDblString && i > 0 && prevCh == '/') {
				isLongComment = true;
				i++;
			}
			else if (ch == '/' && isLongComment && i > 0 && prevCh == '*') {
				isLongComment = false;
			}
			else if (ch == '\'' && !isComment && !isLongComment && !isString && !isDblString) {
				isString = true;
			}
			else if (ch == '\'' && isString && i > 0 && prevCh != '\\') {
				isString = false;
			}
			else if (ch == '"' && !isComment && !isLongComment && !isString && !isDblString) {
				isDblString = true;
			}
			else if (ch == '"' && isDblString && i > 0 && prevCh != '\\') {
				isDblString = false;
			}

			// if we run into another opener/closer, record it with its index
			if (ch == current || ch == matchChar) {
				// don't record chars in a string/comment
				if (!isComment && !isLongComment && !isString && !isDblString) {
					// if pairing forward, ignore all matches before the cursor
					if (forwards && i < cursor) continue;

					// capture every bracket we run into that isn't in a comment/string/etc
					// (doesn't matter if it matches current, they may be nested)
					indices.add(i);
					matches.add(ch);
				}
				else {
					// if we ran into the opener inside a commented/string section at the cursor position, there's no pairing to be found
					if (i == cursor) return INVALID_INDEX;
				}
			}
		}

		// now traverse the captured brackets forwards or backwards and apply pairings
		int max = 0, i;

		if (forwards) {
			for (int j = 0, countJ = indices.size(); j < countJ; j++) {
				i = (Character)matches.get(j);

				if (i == matchChar) {
					if (--max == 0) return (int)indices.get(j);
					if (max < 0) return NO_MATCH;
				}
				else if (i == current) {
					max++;
				}
			}
		}
		else {
			for (int l = indices.size() - 1; l >= 0; l--) {
				i = (Character)matches.get(l);

				if (i == matchChar) {
					if (--max == 0) return (int)indices.get(l);
					if (max < 0) return NO_MATCH;
				}
				else if (i == current) {
					max++;
				}
			}
		}

		// we walked to the ends without finding a match...
		return NO_MATCH;
	}

	public static final int INVALID_INDEX = -2;

	/**
	 * Wraps lines that start with the shell commands help, show or use into shellHelper calls.
	 */
	public static String wrapShellHelpers(String script) {
		if (script == null) return null;
		List lines = new ArrayList(Splitter.on(TextUtils.newlinePattern).splitToList(script));

		for (int l = 0, countL = lines.size(); l < countL; l++) {
			String line = (String)lines.get(l);
			String trimmed = line.trim();

			for (String cmd : new String[] {"help", "show", "use"}) {

				if (trimmed.matches(cmd + "\\s+.*") || trimmed.equals(cmd)) {
					int index = line.indexOf(cmd);

					// if there's more args found, get them
					String args = "";
					int c1 = index + cmd.length();

					// advance past the command and whitespace to get the arg (could be empty at end of line)
					c1++;
					for (; c1 < line.length() && Character.isWhitespace(line.charAt(c1)); c1++) ;
					if (c1 < line.length()) args = line.substring(c1);

					// This runs before the general quote escaping, so an already escaped \" turns
					// into \\\" and keeps its backslash inside the generated string.
					args = args.replaceAll("\\\\\"", "\\\\\\\\\""); // replace escaped double-quotes as escaped escape sequences
					args = args.replaceAll("\\\"", "\\\\\""); // add escape sequences

					lines.set(l, "shellHelper(\"" + cmd + "\", \"" + (args) + "\");");
					break;
				}
			}
		}

		return TextUtils.joinLines(lines);
	}

	/**
	 * The second alternative allows a leading zero only with 2 or 3 digits, so "\0" alone falls
	 * through to the ESCAPES entry for NUL.
	 */
	static Pattern OCTAL_ESCAPE = Pattern.compile("\\\\([1-7][0-7]{0,2}|[0-7]{2,3}).*");
	static Pattern HEX_ESCAPE = Pattern.compile("\\\\x([a-fA-F0-9]{2}).*");
	static Pattern UNICODE_ESCAPE = Pattern.compile("\\\\u([a-fA-F0-9]{4}).*");

	/**
	 * Unescape a string that may contain escape sequences
	 * (e.g. "\n" --> newline)
	 */
	public static String unescape(String input) {
		return new Unescaper(input).decode();
	}
}
