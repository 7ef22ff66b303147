/*
 * The four output modes of a map-reduce run, each with the lowercase key used in the command's out
 * document and a help text returned by getHelp.
 */
package t3.utils.q;

public enum OutAction {
    INLINE("inline", "Perform the map-reduce operation in memory and return the result. Nothing will be modified "
            + "MongoDB constraint: The result must fit within the maximum size of a BSON document."),
    REPLACE("replace", "Replace the contents of output collection if it exists"),
    MERGE("merge", "Merge the new result with the existing result if the output collection already exists. "
            + "If an existing document has the same key as the new result, overwrite that existing document."),
    REDUCE("reduce", "Merge the new result with the existing result if the output collection already exists. "
            + "If an existing document has the same key as the new result, apply the reduce function to both the new and the existing documents "
            + "and overwrite the existing document with the result.");

    private final String key;
    private final String help;

    OutAction(String key, String help) {
        this.key = key;
        this.help = help;
    }

    public String getHelp() {
        return help;
    }

    @Override
    public String toString() {
        // Returns the key, not the constant name, so buildCommand can use toString() directly as
        // the out field name; MERGE yields "merge".
        return key;
    }

    /**
     * Matches the key exactly and case-sensitively; an unknown or null key gives null.
     */
    public static OutAction fromString(String key) {
        for (OutAction action : values())
            if (action.key.equals(key))
                return action;
        return null;
    }
}
