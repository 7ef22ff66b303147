/*
 * Collects whole w:r run elements and renders them in place of the run that held the CONTENT
 * placeholder; addRun appends to the stored value and reset empties it.
 */
package docx.report;

import java.util.List;
import java.util.function.Consumer;

class ContentTemplate extends Template {
  public ContentTemplate(ElementType type, String source) {
    super(type, wrapContent(source));
  }

  private static String wrapContent(String source) {
    if (!source.contains("{{{CONTENT}}}"))
      throw new IllegalArgumentException("Template source does not contain a CONTENT placeholder.");

    int pos = source.indexOf("{{{CONTENT}}}");
    // lastIndexOf gives -1 for an absent tag, so max picks the nearer opening, and "<w:r " with a
    // space skips <w:rPr>; with the +6 length of </w:r>,
    // <w:p><w:r><w:t>{{{CONTENT}}}</w:t></w:r></w:p> becomes <w:p>{{{CONTENT}}}</w:p>.
    int start = Math.max(source.lastIndexOf("<w:r>", pos), source.lastIndexOf("<w:r ", pos));
    return source.substring(0, start) + "{{{CONTENT}}}"
        + source.substring(source.indexOf("</w:r>", pos) + 6);
  }

  protected ContentTemplate resetContent() {
    super.reset();
    set("content", "");
    return this;
  }

  public ContentTemplate addRun(String paragraph) {
    paragraph = paragraph.trim();
    if (!(paragraph.startsWith("<w:r") && paragraph.endsWith("</w:r>")))
      throw new IllegalArgumentException("Given run does not seem to represent one in XML.");

    set("content", get("content", "") + paragraph);
    return this;
  }

  public ContentTemplate addRuns(List runs) {
    // Each raw element is cast to String, so a non-String item throws ClassCastException after
    // earlier items were appended.
    runs.forEach((Consumer<String>) this::addRun);
    return this;
  }

  @Override
  protected Template reset() {
    return resetContent();
  }
}
