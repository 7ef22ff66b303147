/*
 * A short title plus a longer description for one validation problem.
 */
package t3.utils.sqlexport;

public class ValidationIssue {
  public final String title;
  public final String description;

  public ValidationIssue(String theTitle, String theDescription) {
    title = theTitle;
    description = theDescription;
  }
}
