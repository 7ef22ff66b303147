/*
 * Carries one validation problem as a short title and a longer description.
 */
package t3.utils.docexport;

public class ValidationError {
    
    public final String title;
    public final String description;
    
    public ValidationError(String title, String description) {
        this.title = title;
        this.description = description;
    }
}
