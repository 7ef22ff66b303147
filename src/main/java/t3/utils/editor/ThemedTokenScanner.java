/*
 * A buffered scanner with no rules whose default token carries the given text attribute, so every
 * character of the partition it scans takes that one style.
 */
package t3.utils.editor;

import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.rules.BufferedRuleBasedScanner;
import org.eclipse.jface.text.rules.Token;

class ThemedTokenScanner extends BufferedRuleBasedScanner
{
   final SourceEditorConfiguration sourceConfiguration;

   public ThemedTokenScanner(SourceEditorConfiguration sourceConfiguration, TextAttribute textAttribute)
   {
      super();
      this.sourceConfiguration = sourceConfiguration;
      setDefaultReturnToken(new Token(textAttribute));
   }
}
