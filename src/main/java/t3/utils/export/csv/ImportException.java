/*
 * Checked exception for failed imports, always built with a message and a cause.
 */
package t3.utils.export.csv;

public class ImportException extends Exception {

    public ImportException(String message, Throwable cause) {
        super(message, cause);
    }
}
