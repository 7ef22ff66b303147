/*
 * Colors the default partition of JavaScript text. Six tokens take their colors from the current
 * theme and fall back to SWT system colors. The rules cover keywords, single- and double-quoted
 * strings, line comments, punctuation and numbers, and any character no rule claims gets the
 * identifier token.
 */
package t3.utils.editor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.rules.EndOfLineRule;
import org.eclipse.jface.text.rules.IRule;
import org.eclipse.jface.text.rules.RuleBasedScanner;
import org.eclipse.jface.text.rules.SingleLineRule;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;

import t3.utils.rules.KeywordRule;
import t3.utils.gui.theming.Theme;
import t3.utils.ui.StrictNumberRule;

// Recognized keywords and punctuation
class JsCodeScanner extends RuleBasedScanner {
    public JsCodeScanner() {
	Token identifier = new Token(new TextAttribute(Theme.current.getColor(
		"editor.identifier", Display.getDefault().getSystemColor(SWT.COLOR_BLACK))));
	Token comment = new Token(new TextAttribute(Theme.current.getColor(
		"editor.comment", Display.getDefault().getSystemColor(SWT.COLOR_DARK_GREEN))));
	Token keyword = new Token(new TextAttribute(Theme.current.getColor(
		"editor.js-keyword", Display.getDefault().getSystemColor(SWT.COLOR_DARK_BLUE))));
	// Punctuation is the only bold style, and its color is read from the "editor.editor-keyword"
	// theme key.
	Token punctuation = new Token(new TextAttribute(Theme.current.getColor(
		"editor.editor-keyword",
		Display.getDefault().getSystemColor(SWT.COLOR_DARK_RED)), null, SWT.BOLD));
	Token string = new Token(new TextAttribute(Theme.current.getColor(
		"editor.string", Display.getDefault().getSystemColor(SWT.COLOR_DARK_YELLOW))));
	Token number = new Token(new TextAttribute(Theme.current.getColor(
		"editor.number", Display.getDefault().getSystemColor(SWT.COLOR_DARK_BLUE))));

	setDefaultReturnToken(identifier);

	List<IRule> rules = new ArrayList<IRule>();

	// The scanner tries these rules in order at each position and keeps the first match, so
	// keywords are tested before strings, comments, punctuation and numbers.
	rules.add(new KeywordRule(Arrays.asList(KEYWORDS), false, true, keyword));
	// A string token must close on the same line; a backslash escapes the next character,
	// including the quote.
	rules.add(new SingleLineRule("\"", "\"", string, '\\'));
	rules.add(new SingleLineRule("'", "'", string, '\\'));
	rules.add(new EndOfLineRule("//", comment));
	rules.add(new PunctuationRule(this, punctuation));
	rules.add(new StrictNumberRule(number));

	IRule[] result = new IRule[rules.size()];
	rules.toArray(result);
	setRules(result);
    }

    /**
     * The list includes true, false and null, so those literals share the keyword color.
     */
    private static final String[] KEYWORDS = { "break", "case", "catch", "continue", "debugger",
	    "default", "delete", "do", "else", "finally", "for", "function", "if", "in",
	    "instanceof", "import", "new", "return", "switch", "this", "throw", "true", "false",
	    "null" };
    /**
     * PunctuationRule matches these same characters from its own string literal.
     */
    private static final String PUNCTUATION = "{}:[],();";

    private static String[] TYPE_NAMES = new String[] { "void", "boolean", "char", "byte", "short",
	    "int", "long", "float", "double" };

    private static String[] LITERALS = new String[] { "false", "null", "true" };

}
