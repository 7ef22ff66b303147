/*
 * Tokenises the default partition for colouring. At each offset the scanner tries quoted strings,
 * "--" line comments, grammar keywords, separator characters and numbers, and any character that
 * no rule matches gets the identifier colour. Keywords come from the parser's grammar rule names,
 * not from a fixed list.
 */
package t3.utils.highlight;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.rules.EndOfLineRule;
import org.eclipse.jface.text.rules.IRule;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.RuleBasedScanner;
import org.eclipse.jface.text.rules.SingleLineRule;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;

import t3.utils.parser.context.GrammarRuleNames;
import t3.utils.gui.theming.Theme;
import t3.utils.rules.KeywordRule;
import t3.utils.ui.StrictNumberRule;

class JavaScanner extends RuleBasedScanner {

	private final static String SEPARATORS = "{}:[],();";

	public JavaScanner() {
		// Each token pairs a theme colour key with a system colour, and only the separator token
		// is also bold.
		IToken defaultToken = new Token(new TextAttribute(Theme.colors.getColor("editor.identifier", Display.getDefault().getSystemColor(SWT.COLOR_BLACK))));
		IToken lineComment = new Token(new TextAttribute(Theme.colors.getColor("editor.comment", Display.getDefault().getSystemColor(SWT.COLOR_DARK_GREEN))));
		IToken keyword = new Token(new TextAttribute(Theme.colors.getColor("editor.js-keyword", Display.getDefault().getSystemColor(SWT.COLOR_DARK_BLUE))));
		IToken separators = new Token(new TextAttribute(Theme.colors.getColor("editor.editor-keyword", Display.getDefault().getSystemColor(SWT.COLOR_DARK_RED)),null,SWT.BOLD));
		IToken string = new Token(new TextAttribute(Theme.colors.getColor("editor.string", Display.getDefault().getSystemColor(SWT.COLOR_DARK_YELLOW))));
		IToken number = new Token(new TextAttribute(Theme.colors.getColor("editor.number", Display.getDefault().getSystemColor(SWT.COLOR_DARK_BLUE))));

		// A character that no rule claims is returned on its own with this token, so identifiers
		// and whitespace get the identifier colour.
		setDefaultReturnToken(defaultToken);
		List<IRule> rules = new ArrayList<>();

		// These string rules stop at the end of a line. Rules are tried in list order and the
		// first match wins, so a "--" inside a quoted string stays string-coloured.
		rules.add(new SingleLineRule("\"", "\"", string,'\\'));
		rules.add(new SingleLineRule("\'", "\'", string,'\\'));
		rules.add(new EndOfLineRule("--", lineComment));
		// Keywords match case-insensitively and only as whole words, so a keyword inside a longer
		// identifier keeps the default colour.
		rules.add(new KeywordRule(loadKeywords(), true, true, keyword));
		rules.add(new SeparatorRule(this, separators));

		rules.add(new StrictNumberRule(number));

		setRules(rules.toArray(new IRule[rules.size()]));
	}

	/**
	 * Keeps every grammar rule name that starts with "K_" and strips that prefix, in the grammar's
	 * order; for example "K_SELECT" becomes "SELECT", and names without the prefix are skipped.
	 */
	private ImmutableList<String> loadKeywords() {
		final String prefix = "K_";
		ImmutableList.Builder<String> list = ImmutableList.builder();
		for (String name : GrammarRuleNames.ruleNames) {
			if (name.startsWith(prefix)) {
				// A rule named exactly "K_" would add an empty keyword, which KeywordRule rejects
				// with IllegalArgumentException.
				list.add(name.substring(prefix.length(), name.length()));
			}
		}
		return list.build();
	}

	private static String[] PRIMITIVE_TYPES = { "void", "boolean", "char", "byte", "short", "int", "long", "float", "double" };

	private static String[] LITERALS = { "false", "null", "true" };

}
