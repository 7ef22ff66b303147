/*
 * Kinds of report element a template is built for; parse turns an upper-case, underscore-separated
 * name into a constant.
 */
package docx.report;

enum ElementType {
  TableOfContents, Paragraph, Comment, Chart, Query,
  Heading1, Heading2, Heading3, Heading4, Heading5, Heading6, Heading7, Heading8, Heading9,
  InlineText, InlineMonospace, InlineBoldText, InlineBoldItalicText, InlineItalicText,
  InlineObjectPathElement, InlineArrayPathElement, InlineBinaryPathElement, InlineBoolPathElement,
  InlineCodePathElement, InlineDatePathElement, InlineIdPathElement, InlineInt32PathElement,
  InlineInt64PathElement, InlineDecimal128PathElement, InlineMaxKeyPathElement,
  InlineMinKeyPathElement, InlineDoublePathElement, InlineNumericPathElement,
  InlineOtherPathElement, InlineReferencePathElement, InlineRegexPathElement,
  InlineStringPathElement, InlineSymbolPathElement, InlineTimePathElement,
  SortBy, CoverPage;

  public static ElementType parse(String text) {
    // Only underscores are removed and the input is not case-folded, so "HEADING_1" gives Heading1
    // and "INLINE_BOLD_TEXT" gives InlineBoldText, while "heading1" is rejected.
    String raw = text.replace("_", "");
    for (ElementType candidate : ElementType.values())
      if (candidate.toString().toUpperCase().equals(raw))
        return candidate;

    throw new IllegalArgumentException("Unknwon template type '" + raw + "'.");
  }
}
