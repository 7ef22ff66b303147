/*
 * One validation problem: a short title plus a description of what to fix.
 */
package t3.utils.export.sqlimport;

public class ValidationIssue {
    public final String title;
    public final String description;

    public ValidationIssue(String title, String description) {
        this.title = title;
        this.description = description;
    }
}
