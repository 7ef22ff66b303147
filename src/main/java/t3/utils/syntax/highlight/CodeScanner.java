/*
 * Colours the default partition token by token. Each token's colour comes from the current theme,
 * with a fixed system colour as fallback when the theme lacks the key. Characters that no rule
 * claims get the identifier token. The rules cover quoted strings, '--' line comments, Python
 * keywords, a character-set rule shown in bold, and numbers.
 */
package t3.utils.syntax.highlight;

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

class CodeScanner extends RuleBasedScanner {
	
	public CodeScanner() {
		// Theme.current is read once here, so a theme change affects only scanners built
		// afterwards.
		Token identifierToken = new Token(new TextAttribute(Theme.current.getColor("editor.identifier", Display.getDefault().getSystemColor(SWT.COLOR_BLACK))));
		Token commentToken = new Token(new TextAttribute(Theme.current.getColor("editor.comment", Display.getDefault().getSystemColor(SWT.COLOR_DARK_GREEN))));
		Token typeToken = new Token(new TextAttribute(Theme.current.getColor("editor.js-keyword", Display.getDefault().getSystemColor(SWT.COLOR_DARK_BLUE))));
		// This token alone passes SWT.BOLD as its font style; its null background keeps the
		// widget's own background.
		Token javaTypeToken = new Token(new TextAttribute(Theme.current.getColor("editor.editor-keyword", Display.getDefault().getSystemColor(SWT.COLOR_DARK_RED)), null, SWT.BOLD));
		Token stringToken = new Token(new TextAttribute(Theme.current.getColor("editor.string", Display.getDefault().getSystemColor(SWT.COLOR_DARK_YELLOW))));
		Token numberToken = new Token(new TextAttribute(Theme.current.getColor("editor.number", Display.getDefault().getSystemColor(SWT.COLOR_DARK_BLUE))));
		
		// Any character not matched by a rule returns the identifier token instead of
		// Token.UNDEFINED.
		setDefaultReturnToken(identifierToken);
		
		List<IRule> rules = new ArrayList<IRule>();

		// RuleBasedScanner tries rules in list order at each position, so string rules come first
		// and consume quoted text before the keyword and number rules see its contents; a
		// backslash escapes the closing quote.
		rules.add(new SingleLineRule("\"", "\"", stringToken, '\\'));
		rules.add(new SingleLineRule("'", "'", stringToken, '\\'));
		
		rules.add(new EndOfLineRule("--", commentToken));
		rules.add(new KeywordRule(Arrays.asList(pythonKeywords), false, true, typeToken));
		rules.add(new CharacterSetRule(this, javaTypeToken));
		rules.add(new StrictNumberRule(numberToken));
		
		IRule[] result = new IRule[rules.size()];
		setRules(rules.toArray(result));
	}
	
	/**
	 * Python reserved words for the keyword rule; the numbered comments mark each row's starting
	 * index in the array.
	 */
	private static final String[] pythonKeywords = {
			/*0*/"False","None","True","and","as","assert","break","class","continue",
			/*9*/"def","del","elif","else","except","finally","for","from","global",
			/*18*/"if","import","in","is","lambda","nonlocal","not","or","pass","raise","return",
			/*29*/"try","while","with","yield",
	};
	private static final String emptyString = "";
	private static String[] primitiveTypes = { "void", "boolean","char","byte","short","int","long","float","double" };
	private static String[] literals = { "false", "null", "true" };
}
