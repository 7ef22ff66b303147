package t3.dataman.mongodb.querybuilder;

/**
 * Enumeration of all query operators supported.
 */
public enum QueryOperator {
    EQUALS("equals"),
    NOT_EQUAL("doesn't equal"),
    CONTAINS("contains"),
    DOES_NOT_CONTAIN("doesn't contain"),
    STARTS_WITH("starts with"),
    DOES_NOT_START_WITH("doesn't start with"),
    ENDS_WITH("ends with"),
    DOES_NOT_END_WITH("does not end with"),
    EXISTS("exists"),
    DOES_NOT_EXIST("doesn't exist"),
    IN("in"),
    NIN("not in"),
    ALL("array contains all"),
    GT(">"),
    GTE(">="),
    LT("<"),
    LTE("<="),
    LELE("<= ... <="),
    LTLE("< ... <="),
    LELT("<= ... <"),
    LTLT("< ... <"),
    
    TYPE("has type"),
    DOES_NOT_HAVE_TYPE("doesn't have type"),
    
    TEXT_INDEX_SEARCH("text index search"),
    
    CUSTOM("(custom)");

    private final String description;
    QueryOperator(String description) {
        this.description = description;
    }
    
    @Override
    public String toString() {
    	// The description doubles as the lookup key in getByString, so descriptions must stay
    	// unique.
    	return description;
    }
    
    /**
     * Return a QueryOperator with the given string value
     * @param value the string representation of an operator
     * @return the matching QueryOperator, or null.
     */
    public static QueryOperator getByString(String value) {
        // Matches on the display text, not the constant name, so "doesn't equal" finds NOT_EQUAL
        // but "NOT_EQUAL" finds nothing. Null or unknown input returns null.
        for (QueryOperator operator : values()) {
        	if (!operator.toString().equals(value))
        		continue;
        	
        	return operator;
        }
        
        return null;
    }
    
    /**
     * @return true if the operator is a range operator
     */
    public boolean isRangeOperator() {
    	// Only the four two-bound operators count; GT, GTE, LT and LTE take a single bound and
    	// return false.
    	if (this == QueryOperator.LELE)
    		return true;

    	if (this == QueryOperator.LTLE)
    		return true;

    	if (this == QueryOperator.LELT)
    		return true;
    	
    	if (this == QueryOperator.LTLT)
    		return true;
    	
    	return false;
    }
}
