package t3.common.license;

/**
 * Reads the license key out of text pasted or imported by the user.
 */
public final class LicenseReport {

    static final String BEGIN_MARKER = "BEGIN LICENSE KEY";
    static final String END_MARKER = "END LICENSE KEY";

    private LicenseReport() {
    }

    /**
     * Takes the lines between the begin and end markers when both are present, else the whole
     * text, and drops all whitespace. Null or blank text gives null.
     */
    public static String extractKey(String text) {
        if (text == null) {
            return null;
        }
        String body = text;
        int begin = text.indexOf(BEGIN_MARKER);
        int end = text.indexOf(END_MARKER);
        // The end marker must come after the begin marker; otherwise the whole text is used.
        if (begin >= 0 && end > begin) {
            int lineEnd = text.indexOf('\n', begin);
            int lineStart = text.lastIndexOf('\n', end);
            // The marker lines themselves are dropped. Markers on a single line leave an empty
            // body, so the result is null.
            body = lineEnd >= 0 && lineStart > lineEnd ? text.substring(lineEnd + 1, lineStart) : "";
        }
        String key = body.replaceAll("\\s+", "");
        return key.isEmpty() ? null : key;
    }
}
