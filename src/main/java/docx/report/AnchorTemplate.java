/*
 * Text template with an XML-escaped ANCHOR_ID; every reset path runs resetAnchor, giving both TEXT
 * and ANCHOR_ID defaults.
 */
package docx.report;

class AnchorTemplate extends TextTemplate {
  public AnchorTemplate(ElementType type, String source) {
    super(type, source);
  }

  protected AnchorTemplate resetAnchor() {
    // super.resetText skips the overridden resetText, which would call back into this method.
    super.resetText();
    setAnchorId("");
    return this;
  }

  public AnchorTemplate setAnchorId(String anchorId) {
    set("anchor_id", escapeValue(anchorId));
    return this;
  }

  @Override
  protected TextTemplate resetText() {
    return resetAnchor();
  }

  @Override
  protected Template reset() {
    return resetAnchor();
  }
}
