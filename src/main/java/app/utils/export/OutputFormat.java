package app.utils.export;

/**
 * Lists the export formats, each with a display label and flags that say whether it writes JSON or
 * BSON.
 */
public enum OutputFormat {
    /**
     * The constructor takes isJson before isBson: the five JSON formats set the first flag, and
     * the two mongodump formats set the second.
     */
    JSON_MONGO_SHELL_SINGLELINE("JSON (single line)", true, false),
    JSON_MONGO_SHELL("JSON (mongo shell)", true, false),
    JSON_MONGOEXPORT("JSON (mongoexport)", true, false),
    JSON_MONGOEXPORT_STRICT("JSON (strict mongoexport)", true, false),
    JSON_SIMPLE_MULTILINE("JSON (simple multiline)", true, false),
    SQL("SQL", false, false),
    CSV("CSV", false, false),
    BSON_FOLDER("mongodump folder", false, true),
    BSON_ARCHIVE("mongodump archive", false, true),
    COLLECTION("collection", false, false),
    SQL_LIVE_TABLE("SQL table", false, false);

    public final String userFriendlyString;
    public final boolean isBson;
    public final boolean isJson;

    private OutputFormat(String userFriendlyString, boolean isJson, boolean isBson) {
        this.userFriendlyString = userFriendlyString;
        this.isBson = isBson;
        this.isJson = isJson;
    }

    @Override
    public String toString() {
        return userFriendlyString;
    }
}
