/*
 * Chart template whose image reference is rewritten into an IMAGE_ID placeholder; reset gives
 * TITLE an escaped single-line default and IMAGE_ID an XML-escaped one.
 */
package docx.report;

import java.util.regex.Pattern;

class ChartTemplate extends Template {
  public ChartTemplate(ElementType type, String source) {
    super(type, embedImagePlaceholder(source));
    // The check reads the original source after super has already validated the rewritten one, so
    // at least one embed id must consist only of letters and digits.
    if (!Pattern.compile("<a:blip r:embed=\"[a-zA-Z0-9]+\">").matcher(source).find())
      throw new IllegalArgumentException(
          "Could not find embedded image section in chart template source.");
  }

  private static String embedImagePlaceholder(String source) {
    return source.replaceAll("<a:blip r:embed=\"[^\"]+\">", "<a:blip r:embed=\"{{{IMAGE_ID}}}\">");
  }

  protected ChartTemplate resetDefaults() {
    super.reset();
    setTitle("");
    setImageId("");
    return this;
  }

  public ChartTemplate setTitle(String title) {
    set("title", escapeText(title));
    return this;
  }

  public ChartTemplate setImageId(String imageId) {
    set("image_id", escapeValue(imageId));
    return this;
  }

  @Override
  protected Template reset() {
    return resetDefaults();
  }
}
