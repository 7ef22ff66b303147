/*
 * Tests two syntax-highlighting pieces. The first runs a CodeScanner over a line of Python, keeps
 * the first foreground colour seen for each non-blank token, and checks that keywords share one
 * colour that names don't. The second runs a partition scanner with a single NestedMultiLineRule,
 * resumed inside a comment, and checks that the token covers the whole comment.
 */
package t3.utils.syntax.highlight;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.rules.IPredicateRule;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.RuleBasedPartitionScanner;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.Test;

import t3.utils.editor.NestedMultiLineRule;

class CodeScannerTest {

    @Test
    void highlightsPythonKeywordsApartFromNames() {
        // This makes sure an SWT Display exists before the scanner and its text attributes are
        // created.
        Display.getDefault();
        String text = "for doc in cursor: yield doc";
        CodeScanner scanner = new CodeScanner();
        scanner.setRange(new Document(text), 0, text.length());
        Map<String, Object> colors = new HashMap<>();
        for (IToken token = scanner.nextToken(); !token.isEOF(); token = scanner.nextToken()) {
            // Tokens can include spaces, so they are trimmed and blank ones are skipped.
            String word = text.substring(scanner.getTokenOffset(), scanner.getTokenOffset() + scanner.getTokenLength()).trim();
            if (token.getData() instanceof TextAttribute && !word.isEmpty()) {
                // putIfAbsent keeps the first colour seen for each word.
                colors.putIfAbsent(word, ((TextAttribute) token.getData()).getForeground());
            }
        }
        // Names are not keywords: the scanner gives them the default token, a character at a time.
        assertNotNull(colors.get("for"));
        assertEquals(colors.get("for"), colors.get("in"));
        assertEquals(colors.get("for"), colors.get("yield"));
        assertNotEquals(colors.get("for"), colors.get("d"));
    }

    @Test
    void resumedCommentRunsPastALoneStarToItsEndTag() {
        String text = "/* a * b */ c";
        RuleBasedPartitionScanner scanner = new RuleBasedPartitionScanner();
        scanner.setPredicateRules(new IPredicateRule[] {
            new NestedMultiLineRule("/*", "*/", new Token("comment"), '\\', false) });
        // resumes inside the comment that starts at offset 0
        scanner.setPartialRange(new Document(text), 2, text.length() - 2, "comment", 0);
        scanner.nextToken();
        assertEquals("/* a * b */".length(), scanner.getTokenLength());
    }
}
