/*
 * Template with a single-line escaped TEXT, empty by default; subclasses override setText or
 * resetText to change how it is filled or reset.
 */
package docx.report;

class TextTemplate extends Template {
  public TextTemplate(ElementType type, String source) {
    super(type, source);
  }

  public TextTemplate setText(String text) {
    set("text", escapeText(text));
    return this;
  }

  protected TextTemplate resetText() {
    super.reset();
    setText("");
    return this;
  }

  @Override
  protected Template reset() {
    return resetText();
  }
}
