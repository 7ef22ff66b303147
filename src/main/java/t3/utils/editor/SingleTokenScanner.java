/*
 * A scanner with no rules whose default token carries one text attribute, so every character of a
 * region it scans gets that same style.
 */
package t3.utils.editor;

import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.rules.BufferedRuleBasedScanner;
import org.eclipse.jface.text.rules.Token;

class SingleTokenScanner extends BufferedRuleBasedScanner {
    public SingleTokenScanner(JsSourceConfiguration sourceConfiguration, TextAttribute attribute) {
	super();
	owner = sourceConfiguration;
	setDefaultReturnToken(new Token(attribute));
    }

    final JsSourceConfiguration owner;
}
