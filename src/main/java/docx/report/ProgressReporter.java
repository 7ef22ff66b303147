/*
 * Receives status text describing the current stage of an export.
 */
package docx.report;

public interface ProgressReporter {
  void setText(String text);
}
