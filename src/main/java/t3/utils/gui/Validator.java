package t3.utils.gui;

/**
 * Interface to validate options value
 */
@FunctionalInterface
public interface Validator
{
    /**
     * Perform the validation
     * @param strVal The string value to validate
     * @return The error message on error or "" on no error
     */
    String getValidationError(String strVal);
}
