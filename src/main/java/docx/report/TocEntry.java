/*
 * One contents line: display text, nesting depth and anchor id.
 */
package docx.report;

class TocEntry {
  public String text;
  public int depth;
  public String anchorId;
}
