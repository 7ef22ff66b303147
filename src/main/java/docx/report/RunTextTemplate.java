/*
 * Text template whose text becomes formatted runs; setText is redirected, so resetText's empty
 * default passes through buildRuns before any run template is set.
 */
package docx.report;

class RunTextTemplate extends TextTemplate {
  private RunTemplate runTemplate;

  public RunTextTemplate(ElementType type, String source) {
    super(type, source);
  }

  public RunTextTemplate setRunText(String text) {
    set("text", buildRuns(text, runTemplate));
    return this;
  }

  public void setRunTemplate(RunTemplate runTemplate) {
    this.runTemplate = runTemplate;
  }

  @Override
  public TextTemplate setText(String text) {
    return setRunText(text);
  }
}
