/*
 * Collects rendered Word run fragments for one paragraph in a list, taking a run template from the
 * owning report per kind of text: plain, italic code, bold values and typed field paths. The
 * lastWasText flag carries spacing state between append calls, so a space run is inserted between
 * adjacent pieces unless the next piece starts with punctuation. build wraps the list for
 * DocxReport.addElement.
 */
package docx.report;

import java.util.List;

import app.stats.histogram.DocItem;
import app.stats.histogram.FieldNode;
import app.stats.histogram.FieldSummary;
import app.utils.TextUtils;

class ParagraphBuilder implements TextBuilder
   {
   /**
    * Set after a text, code, value or style piece; a break or a new builder leaves it false so no
    * space run follows.
    */
   private boolean lastWasText;
   final List parts;
   final DocxReport owner;

   ParagraphBuilder(DocxReport owner, List parts)
      {
      this.owner = owner;
      this.parts = parts;
      lastWasText = false;
      }

   @Override public TextBuilder appendText(String content)
      {
      addSpaceBefore(content);
      parts.add(((TextRunTemplate)owner.templates.get(ElementType.InlineText)).resetText().setText(content).render());
      lastWasText = true;
      return this;
      }

   private void addSpaceBefore(String symbol)
      {
      // Adds a space only after text and only before a non-empty piece not starting with . , : ? !
      // or ;, e.g. count then is gives count is, count then a comma gives count,; the flag is then
      // cleared and callers set it again once their run is added.
      if (lastWasText && symbol.length() > 0 && !".,:?!;".contains("" + symbol.charAt(0)))
         appendSpace();
      lastWasText = false;
      }

   private void appendSpace()
      {
      // xml:space preserve keeps Word from dropping a run that holds only a space.
      parts.add("<w:r><w:t xml:space=\"preserve\"> </w:t></w:r>");
      }

   @Override public TextBuilder appendCode(String value)
      {
      addSpaceBefore(value);
      parts.add(((TextRunTemplate)owner.templates.get(ElementType.InlineItalicText)).resetText().setText(value).render());
      lastWasText = true;
      return this;
      }

   @Override public TextBuilder appendValue(String value)
      {
      addSpaceBefore(value);
      parts.add(((TextRunTemplate)owner.templates.get(ElementType.InlineBoldText)).resetText().setText(value).render());
      lastWasText = true;
      return this;
      }

   @Override public DocElement build()
      {
      return new ListWrapper(parts);
      }

   @Override public TextBuilder appendBreak()
      {
      lastWasText = false;
      // The break sits between empty runs and clears lastWasText, so the next piece starts the
      // line without a space.
      parts.add("<w:r></w:r><w:br/><w:r></w:r>");
      return this;
      }

   @Override public TextBuilder appendStyle(DocItem sample)
      {
      // A single space is not punctuation, so a space run is added whenever the previous piece was
      // text.
      addSpaceBefore(" ");
      TextRunTemplate parent = null;
      // Wraps the path in italic single quotes; each type element selects the template for the
      // following name, and a name with no type before it renders nothing.
      TextRunTemplate node = (TextRunTemplate)owner.templates.get(ElementType.InlineItalicText);
      parts.add(node.resetText().setText("'").render());
      // a type element selects the run template used for the following name element
      for (DocItem child : (List<DocItem>)sample.getElements())
         {
         if (child instanceof FieldNode)
            {
            if (parent != null)
               parts.add(parent.resetText().setText(TextUtils.truncateWithRemainder(((FieldNode)child).getName(), 50)).render());
            parent = null;
            }
         else
            {
            // Types the switch does not map fall back to italic text.
            ElementType templateType = typeToTemplate((FieldSummary)child);
            if (templateType != null)
               parent = (TextRunTemplate)owner.templates.get(templateType);
            else
               parent = (TextRunTemplate)owner.templates.get(ElementType.InlineItalicText);
            }
         }
      // A type with no name after it still renders, as an empty run in that type's template.
      if (parent != null)
         parts.add(parent.resetText().setText("").render());
      parts.add(node.resetText().setText("'").render());
      lastWasText = true;
      return this;
      }

   /**
    * Maps a field type to its inline path template; CODE and CODE_WITH_SCOPE share one, NULL,
    * UNDEFINED and UNKNOWN share InlineOtherPathElement, and any other value returns null.
    */
   private ElementType typeToTemplate(FieldSummary field)
      {
      switch (field.getType())
         {
         case ARRAY:
            return ElementType.InlineArrayPathElement;
         case BINARY:
            return ElementType.InlineBinaryPathElement;
         case BOOLEAN:
            return ElementType.InlineBoolPathElement;
         case CODE:
            return ElementType.InlineCodePathElement;
         case CODE_WITH_SCOPE:
            return ElementType.InlineCodePathElement;
         case DATE:
            return ElementType.InlineDatePathElement;
         case MAX_KEY:
            return ElementType.InlineMaxKeyPathElement;
         case MIN_KEY:
            return ElementType.InlineMinKeyPathElement;
         case STRING:
            return ElementType.InlineStringPathElement;
         case NUMBER:
            return ElementType.InlineDoublePathElement;
         case NUMBER_INT:
            return ElementType.InlineInt32PathElement;
         case NUMBER_LONG:
            return ElementType.InlineInt64PathElement;
         case NUMBER_DECIMAL:
            return ElementType.InlineDecimal128PathElement;
         case OBJECT:
            return ElementType.InlineObjectPathElement;
         case OBJECT_ID:
            return ElementType.InlineIdPathElement;
         case NULL:
            return ElementType.InlineOtherPathElement;
         case REGEX:
            return ElementType.InlineRegexPathElement;
         case SYMBOL:
            return ElementType.InlineSymbolPathElement;
         case TIMESTAMP:
            return ElementType.InlineTimePathElement;
         case DBREF:
            return ElementType.InlineReferencePathElement;
         case UNDEFINED:
            return ElementType.InlineOtherPathElement;
         case UNKNOWN:
            return ElementType.InlineOtherPathElement;
         }
      return null;
      }
   }
