package docx.report;

class TextRunTemplate extends RunTemplate {
  private String runXml;

  public TextRunTemplate(ElementType type, String source) {
    super(type, source);
    runXml = extractRun(source);
  }

  /**
   * Takes the run that holds the TEXT placeholder, from its opening w:r tag through the last tag
   * before the placeholder. It takes the nearer of "<w:r " with attributes and a bare "<w:r>".
   */
  private static String extractRun(String source) {
    int tagPosition = source.indexOf("{{{TEXT");
    int beginPosition = source.lastIndexOf("<w:r ", tagPosition);
    if (beginPosition < source.lastIndexOf("<w:r>", tagPosition))
      beginPosition = source.lastIndexOf("<w:r>", tagPosition);
    // With no run before the placeholder, beginPosition stays -1 and substring throws.
    return source.substring(beginPosition, source.lastIndexOf(">", tagPosition) + 1);
  }

  @Override
  public String getRunXml() {
    return runXml;
  }

  protected TextRunTemplate resetText() {
    super.reset();
    setText("");
    return this;
  }

  public TextRunTemplate setText(String text) {
    set("text", escapeText(text));
    return this;
  }

  @Override
  protected Template reset() {
    return resetText();
  }
}
