/*
 * Lists the kinds of document node, each with a display description; ARRAY_DOCUMENT and
 * ALL_TEXT_FIELDS have none. toString shows the description or "(unknown)", and toEnumString gives
 * the constant's name. fromString maps a description back to its constant, with UNKNOWN as the
 * fallback. Helpers give each kind's numeric BSON type id and group the kinds into selectable and
 * in-place-editable sets.
 */
package app.utils.document;

import com.google.common.base.Strings;

import app.utils.Tag2;

public enum FieldType implements Tag2 {
	NULL("Null"),
	OBJECT_ID("ObjectId"),
	DBREF("Reference"),
	OBJECT("Object"),
	ARRAY("Array"),
	STRING("String"),
	NUMBER("Double"),
	NUMBER_INT("Int32"),
	NUMBER_LONG("Int64"),
	NUMBER_DECIMAL("Decimal128"),
	BOOLEAN("Bool"),
	DATE("Date"),
	TIMESTAMP("Timestamp"),
	CODE("Code"),
	CODE_WITH_SCOPE("Code (with scope)"),
	REGEX("RegEx"),
	BINARY("Binary"),
	SYMBOL("Symbol"),
	MIN_KEY("Min key"),
	MAX_KEY("Max key"),
	UNDEFINED("Undefined"),
	UNKNOWN("Unknown"), 
	DOCUMENT("Document"), 
	COLLECTION("Collection"),
	MULTIPLE("..."),
	ARRAY_DOCUMENT,
	ALL_TEXT_FIELDS;
	
	private final String description;
	
	private FieldType (String description) {
		this.description = description;
	}
	
	/**
	 * Used by the constants without a description, which toString then shows as "(unknown)".
	 */
	private FieldType() {
		this.description = null;
	}
	
	/**
	 * Get FieldType by its description string
	 */
	public static FieldType fromString(String string) {
		// Null, empty or unmatched text gives UNKNOWN; "Int32" gives NUMBER_INT. Constants without
		// a description never match, since equals(null) is false.
		if (Strings.isNullOrEmpty(string))
			return FieldType.UNKNOWN;
		for(FieldType type : FieldType.values())
			if(string.equals(type.description))
				return type;
		return FieldType.UNKNOWN;
	}
	
	public String toEnumString() {
		// Bypasses the overridden toString to return the constant's name, such as "NUMBER_INT"
		// instead of "Int32".
		return super.toString();
	}
	
	@Override
	public String toString() {
		return this.description != null ? this.description : "(unknown)";
	}
	
	public String getDescription() {
		return description;
	}
	
    /**
     * Identifier used in Mongo.
     */
	public int getMongoTypeId() {
		// MIN_KEY gives -1 and MAX_KEY gives 127. UNKNOWN, DOCUMENT, COLLECTION, MULTIPLE,
		// ARRAY_DOCUMENT and ALL_TEXT_FIELDS fall to the default and give 0.
		switch (this) {
		case ARRAY:
			return 4;
		case BINARY:
			return 5;
		case OBJECT:
			return 3;
		case STRING:
			return 2;
		case NUMBER_INT:
			return 16;
		case NUMBER_LONG:
			return 18;
		case NUMBER_DECIMAL:
			return 19;
		case TIMESTAMP:
			return 17;
		case BOOLEAN:
			return 8;
		case CODE:
			return 13;
		case CODE_WITH_SCOPE:
			return 15;
		case DATE:
			return 9;
		case DBREF:
			return 12;
		case MAX_KEY:
			return 127;
		case MIN_KEY:
			return -1;
		case NULL:
			return 10;
		case NUMBER:
			return 1;
		case OBJECT_ID:
			return 7;
		case REGEX:
			return 11;
		case SYMBOL:
			return 14;
		case UNDEFINED:
			return 6;
		default:
			return 0;
		}
	}
	
	public static FieldType[] getSelectableTypes() {
		// Builds a new array on each call, so a caller may change it freely; it lists every
		// constant except UNKNOWN, DOCUMENT, COLLECTION, MULTIPLE, ARRAY_DOCUMENT and
		// ALL_TEXT_FIELDS.
		return new FieldType[] { 
			STRING, 
			ARRAY, 
			BINARY, 
			BOOLEAN, 
			CODE, 
			CODE_WITH_SCOPE, 
			DATE, 
			DBREF,
			NULL,
			NUMBER,
			NUMBER_INT,
			NUMBER_LONG,
			NUMBER_DECIMAL,
			OBJECT, 
			OBJECT_ID, 
			REGEX, 
			SYMBOL,
			TIMESTAMP, 
			MIN_KEY,
			MAX_KEY,
			UNDEFINED
		};
	}
	
	public static boolean isInPlaceEditable(FieldType type) {
		// Object and array nodes, the value-less NULL, MIN_KEY, MAX_KEY and UNDEFINED, and the
		// non-BSON kinds all return false.
		switch (type) {
		case OBJECT_ID:
		case DBREF:
		case STRING:
		case NUMBER:
		case NUMBER_INT:
		case NUMBER_LONG:
		case NUMBER_DECIMAL:
		case BOOLEAN:
		case DATE:
		case TIMESTAMP:
		case CODE:
		case CODE_WITH_SCOPE:
		case REGEX:
		case BINARY:
		case SYMBOL:
			return true;
		default:
			return false;
		}
	}
}
