/*
 * Splits a table-of-contents source into nine level paragraphs, each becoming an AnchorTemplate,
 * and leaves a CONTENT placeholder where they stood. setEntries renders one paragraph per entry
 * from the template for its depth and concatenates them into CONTENT.
 */
package docx.report;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

class TableOfContentsTemplate extends Template {
  private final List<AnchorTemplate> anchorTemplates = new ArrayList<AnchorTemplate>();

  public TableOfContentsTemplate(ElementType type, String source) {
    // Fields are unusable before super returns, so the first call collects into a discarded list
    // and the second fills anchorTemplates.
    super(type, insertAnchors(source, Lists.newArrayList()));
    insertAnchors(source, anchorTemplates);
  }

  private static String insertAnchors(String homeSource, List<AnchorTemplate> anchorTemplates) {
    int contentPlaceholderPosition = homeSource.length();
    for (int i = 1; i <= 9; i++) {
      int placeholderPosition = homeSource.indexOf("{{{ANCHOR_ID:" + i + "}}}");
      int end = homeSource.indexOf("</w:p>", placeholderPosition) + 6;
      if (placeholderPosition < 0)
        throw new IllegalArgumentException("Table of content is missing {{{ANCHOR_ID:" + i + "}}}.");

      int begin = homeSource.lastIndexOf("<w:p ", placeholderPosition);
      // Each paragraph is cut out before the next search, so with consecutive level paragraphs
      // every begin equals the first one and CONTENT lands there.
      contentPlaceholderPosition = Math.min(contentPlaceholderPosition, begin);
      anchorTemplates.add(
          new AnchorTemplate(ElementType.Heading1, homeSource.substring(begin, end)));
      homeSource = homeSource.substring(0, begin) + homeSource.substring(end);
    }
    if (homeSource.contains("{{{"))
      throw new IllegalArgumentException(
          "Table of content template contains more placeholders than expected.");

    return homeSource.substring(0, contentPlaceholderPosition) + "{{{CONTENT}}}"
        + homeSource.substring(contentPlaceholderPosition);
  }

  protected TableOfContentsTemplate resetContent() {
    super.reset();
    set("content", "");
    return this;
  }

  public TableOfContentsTemplate setEntries(List<TocEntry> entries) {
    set("content", entries.stream()
        .map(entry -> anchorTemplates.get(Math.max(0, Math.min(8, entry.depth)))
            .setAnchorId(entry.anchorId).setText(entry.text).render())
        .reduce("", (content, it) -> content + it));
    return this;
  }

  @Override
  protected Template reset() {
    return resetContent();
  }
}
