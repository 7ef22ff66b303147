/*
 * Names the severity of a diagnostic and pairs each constant with its display text.
 */
package t3.utils.typescript;

public enum DiagnosticCategory {
    /**
     * Declaration order matters because the bridge maps a numeric category to values()[n]: 0 is
     * WARNING, 1 is ERROR and 2 is MESSAGE.
     */
    WARNING("Warning"),
    ERROR("Error"),
    MESSAGE("Message");


    private final String text;

    DiagnosticCategory(String text) {
        this.text = text;
    }

    public String getText() {
        return this.text;
    }

    public static DiagnosticCategory fromText(String text) {
        // Unknown text falls back to WARNING. A null text throws NullPointerException in the
        // switch.
        switch (text) {
            case "Warning":
                return WARNING;
            case "Error":
                return ERROR;
            case "Message":
                return MESSAGE;
            default:
                return WARNING;
        }
    }

}
