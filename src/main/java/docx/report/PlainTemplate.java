/*
 * Template with no defaults set, so its source must contain no placeholders.
 */
package docx.report;

class PlainTemplate extends Template {
  public PlainTemplate(ElementType type, String source) {
    super(type, source);
  }
}
