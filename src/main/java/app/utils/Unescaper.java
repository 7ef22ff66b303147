/*
 * Decodes backslash escape sequences by consuming the input from the front one step at a time.
 * decode calls consumeEscape until nothing is left. Each step tries the octal, hex and unicode
 * patterns held by ScriptUtils, then the fixed escapes in ESCAPES, and otherwise drops a lone
 * backslash or copies one plain character.
 */
package app.utils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;

class Unescaper {
	
	/**
	 * Maps each two-character escape text to its char; hash order does not matter because no key
	 * is a prefix of another.
	 */
	final static Map ESCAPES = new HashMap();
	/**
	 * Undecoded tail of the input; each step shortens it by at least one char, so decode ends.
	 */
	private String remaining;
	private final StringBuilder result;
	
	static {
		ESCAPES.put("\\b", (char)8);
		ESCAPES.put("\\f", (char)12);
		ESCAPES.put("\\n", (char)10);
		ESCAPES.put("\\r", (char)13);
		ESCAPES.put("\\t", (char)9);
		ESCAPES.put("\\v", (char)11);
		ESCAPES.put("\\0", (char)0);
		ESCAPES.put("\\'", (char)39);
		ESCAPES.put("\\\"", (char)34);
		ESCAPES.put("\\\\", (char)92);
	}
	
	public Unescaper(String text) {
		remaining = text;
		result = new StringBuilder();
	}
	
	public String decode() {
		while (!remaining.isEmpty()) {
			consumeEscape();
		}
		return result.toString();
	}
	
	private void consumeEscape() {
		Matcher octalMatch, hexMatch, unicodeMatch;
		
		if ((octalMatch = ScriptUtils.OCTAL_ESCAPE.matcher(remaining)).matches()) {
			String octal = octalMatch.group(1);
			// Only the text up to the end of group 1 is cut, so "\101x" appends char 65 and leaves
			// "x".
			result.append((char)Integer.parseInt(octal, 8));
			remaining = remaining.substring(octalMatch.end(1));
		}
		
		else if ((hexMatch = ScriptUtils.HEX_ESCAPE.matcher(remaining)).matches()) {
			String hex = hexMatch.group(1);
			result.append((char)Integer.parseInt(hex, 16));
			remaining = remaining.substring(hexMatch.end(1));
		}
		
		else if ((unicodeMatch = ScriptUtils.UNICODE_ESCAPE.matcher(remaining)).matches()) {
			String unicode = unicodeMatch.group(1);
			result.append((char)Integer.parseInt(unicode, 16));
			remaining = remaining.substring(unicodeMatch.end(1));
		}
		
		else {
			boolean matched = false;
			
			// check for other escapes
			for (Map.Entry entry : (Set<Map.Entry>)ESCAPES.entrySet()) {
				String escape = (String)entry.getKey();
				
				Character ch = (Character)entry.getValue();
				
				if (remaining.startsWith(escape)) {
					result.append(ch);
					remaining = remaining.substring(escape.length());
					matched = true;
					break;
				}
			}
			
			// just strip the \
			if (!matched) {
				
				// An unknown escape such as "\q" loses only its backslash, so the next step copies
				// "q".
				if (remaining.startsWith("\\")) {
					remaining = remaining.substring(1);
				}
				else {
					// plain character, copy it as is
					result.append(remaining.charAt(0));
					remaining = remaining.substring(1);
				}
			}
		}
	}
}
