/*
 * Checked exception for engine failures, optionally wrapping the underlying cause.
 */
package t3.utils.typescript;

public class TypeScriptException extends Exception {

    public TypeScriptException(String message) {
        super(message);
    }

    public TypeScriptException(String message, Throwable cause) {
        super(message, cause);
    }

}
