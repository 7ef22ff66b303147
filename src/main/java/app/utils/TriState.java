package app.utils;

/**
 * A three-valued flag where MIDDLE stands for mixed or unknown.
 */
public enum TriState {
    TRUE,
    MIDDLE,
    FALSE;

    /**
     * Performs a 'boolean and' operation on a TriState value with another instance.
     * @param other - the second operand. Nullable.
     * @return the boolean and result
     */
    public TriState and(TriState other) {
        // A null operand is ignored, so the result is this value unchanged.
        if (other == null) {
            return this;
        }

        if (this == MIDDLE || other == MIDDLE) {
            return MIDDLE;
        } else if (this == FALSE && other == FALSE) {
            return FALSE;
        } else if (this == TRUE && other == TRUE) {
            return TRUE;
        }

        // Reached only for one TRUE and one FALSE; mixed inputs combine to MIDDLE, not FALSE.
        return MIDDLE;
    }

    /**
     * The static alternative of and(TriState)
     * @param first The same as "this" in and(TriState)
     * @param second The same as other in and(TriState)
     * @return the boolean and result
     */
    public static TriState and(TriState first, TriState second) {
        // A null first operand yields the second as is, which may itself be null.
        if (first == null) {
            return second;
        }
        return first.and(second);
    }

    /**
     * The convenience method to transform Boolean values to TriState values,
     * mapping null to MIDDLE
     */
    public static TriState fromBoolean(Boolean b) {
        if (b == null) return MIDDLE;
        return b ? TRUE : FALSE;
    }
}
