/*
 * Template that also supplies the opening run XML which buildRuns repeats.
 */
package docx.report;

abstract class RunTemplate extends Template {
  public RunTemplate(ElementType type, String source) {
    super(type, source);
  }

  public abstract String getRunXml();
}
