package t3.common.license;

/**
 * Outcome of checking one license field: the checked value, the value it may be corrected to, and
 * the message when it is invalid.
 */
public final class ValidationResult {

    private final boolean valid;
    private final String value;
    private final String key;
    final String errorMessage;

    private ValidationResult(boolean valid, String value, String key, String errorMessage) {
        this.valid = valid;
        this.value = value;
        this.key = key;
        this.errorMessage = errorMessage;
    }

    public static ValidationResult ofValid(String value) {
        // A valid result corrects nothing: the key equals the value, and the message is empty, not
        // null.
        return new ValidationResult(true, value, value, "");
    }

    /**
     * @param corrected the value with the offending part removed or replaced
     */
    public static ValidationResult ofInvalid(String value, String corrected, String errorMessage) {
        // The corrected value is what getKey returns, so callers can go on with it while showing
        // the message.
        return new ValidationResult(false, value, corrected, errorMessage);
    }

    public boolean isValid() {
        return valid;
    }

    public String getValue() {
        return value;
    }

    /**
     * The value to go on with: the checked value itself when valid, else its corrected form.
     */
    public String getKey() {
        return key;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
