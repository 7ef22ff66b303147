/*
 * Match modes offered for a query group. toString gives the label shown to the user and
 * getInternalName gives the MongoDB operator key, for example "$or" for OR.
 */
package t3.dataman.mongodb.querybuilder;

public enum MatchOperator {
    AND("Match all of ($and)", "$and"),
    OR("Match any of ($or)", "$or"),
    NOR("Match none of ($nor)", "$nor"),
    ELEM_MATCH("Has array element(s) matching", "$elemMatch"),
    NOT_ELEM_MATCH("Has no array elements matching", "$notElemMatch");

    private final String description;
    private final String internalName;

    MatchOperator(String description, String internalName) {
        this.description = description;
        this.internalName = internalName;
    }

    /**
     * Matches on the label, not on the internal name, so "$and" finds nothing and yields null.
     */
    public static MatchOperator getByString(String value) {
        for(var op : values()) {
            if(op.toString().equals(value))
                return op;
        }
        return null;
    }

    @Override
    public String toString() {
        return description;
    }

    public String getInternalName() {
        return internalName;
    }
}
