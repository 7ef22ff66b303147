/*
 * Splits a document into partitions for quoted strings, line comments and block comments, and
 * leaves all other text in the default content type. PARTITION_TYPES lists the names that the
 * editor configuration registers.
 */
package t3.utils.editor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.rules.EndOfLineRule;
import org.eclipse.jface.text.rules.IPredicateRule;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.MultiLineRule;
import org.eclipse.jface.text.rules.RuleBasedPartitionScanner;
import org.eclipse.jface.text.rules.SingleLineRule;

public abstract class SyntaxPartitionScanner extends RuleBasedPartitionScanner implements ContextAwareScanner
{
   /**
    * The document text before the partition being scanned, so nested comment rules can count the
    * levels already open when scanning resumes inside one.
    */
   @Override
   public String getPrecedingText()
   {
      try
      {
         // Returns the text from the document start up to the partition offset. A negative offset
         // is clamped to zero, and a missing document or a bad range yields an empty string.
         return fDocument == null ? "" : fDocument.get(0, Math.max(0, fPartitionOffset));
      }
      catch (org.eclipse.jface.text.BadLocationException e)
      {
         return "";
      }
   }

   public static final String MULTILINE_COMMENT = "__multiline_comment";
   public static final String SINGLELINE_COMMENT = "__singleline_comment";
   public static final String STRING_CLOSED = "__string_closed";
   public static final String JSON = "__json";

   /**
    * This order sets the order of the entries after the default type in
    * SourceEditorConfiguration.getConfiguredContentTypes.
    */
   public static final String[] PARTITION_TYPES = {MULTILINE_COMMENT, SINGLELINE_COMMENT, STRING_CLOSED, JSON};

   protected List createRules()
   {
      IToken multiLineComment = new org.eclipse.jface.text.rules.Token(MULTILINE_COMMENT);
      IToken singleLineComment = new org.eclipse.jface.text.rules.Token(SINGLELINE_COMMENT);
      IToken stringToken = new org.eclipse.jface.text.rules.Token(STRING_CLOSED);

      List<IPredicateRule> rules = new ArrayList<>();

      rules.add(new SingleLineRule("\"", "\"", stringToken, '\\'));
      rules.add(new SingleLineRule("'", "'", stringToken, '\\'));
      rules.add(new EndOfLineRule("//", singleLineComment));
      // There is no escape character, and true lets an unclosed block comment run to the end of
      // the document.
      rules.add(new MultiLineRule("/*", "*/", multiLineComment, (char)0, true));

      return rules;
   }
}
