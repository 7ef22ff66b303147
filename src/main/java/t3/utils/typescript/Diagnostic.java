/*
 * Holds one diagnostic from the language service: its category, the character range it covers and
 * its message text.
 */
package t3.utils.typescript;

public class Diagnostic {

    /**
     * Null when the numeric category from the script falls outside the enum's range.
     */
    private DiagnosticCategory category;
    /**
     * Start and length stay 0 when the script gave no number for them.
     */
    private int start;
    private int length;
    private String messageText;

    Diagnostic(DiagnosticCategory category, int start, int length, String messageText) {
        this.category = category;
        this.start = start;
        this.length = length;
        this.messageText = messageText;
    }

    public DiagnosticCategory getCategory() {
        return category;
    }

    public int getStart() {
        return start;
    }

    public int getLength() {
        return length;
    }

    public String getMessageText() {
        return messageText;
    }

    @Override
    public String toString() {
        return "Diagnostic{" +
                "category='" + category + '\'' +
                ", start=" + start +
                ", length=" + length +
                ", messageText='" + messageText + '\'' +
                '}';
    }
}
