/*
 * Enumerates the ways mongo field names with numeric dot-notation parts can be turned into arrays.
 * Each mode carries a description for display and a normalized key for saving and loading. The key
 * is trimmed and lower-cased both when a constant is built and when fromSerializationString looks
 * one up, so the round trip ignores case and surrounding spaces.
 */
package app.utils.document;

import com.google.common.base.Strings;

public enum ArrayDetectionMode {
	DO_NOT_DETECT("Disabled", "disabled"), 
	EXACT("Detect array elements by exact field name", "exact"),
	SQUASH("Detect arrays but omit missing elements", "squash"),
	REMOVE_EMPTY("Detect arrays but remove empty elements", "remove");
	
	private final String userFriendlyDescription;
	private final String serializationString;
	
	private ArrayDetectionMode(String userFriendlyDescription, String serializationString) {
		this.userFriendlyDescription = userFriendlyDescription;
		// Normalized the same way as the input in fromSerializationString, so a stored key matches
		// whatever its case or padding; nullToEmpty keeps a null argument from throwing.
		this.serializationString = Strings.nullToEmpty(serializationString).trim().toLowerCase();
	}
	
	public String getUserFriendlyDescription() {
		return userFriendlyDescription;
	}

	/**
	 * Static text shared by all modes; its numbered entries follow the declaration order of the
	 * four constants.
	 */
	public static String getHelpText(){
		return "Handle mongo field names in dot notation for sub-fields that have numeric names (zero based indices) e.g. animals.0, animals.2\n" + 
		                 "                 \n" + 
		                 "1. Disabled: Do not detect/create arrays based on mongo field names\n" + 
		                 "                 \n" +
		                 "2. Detect array elements by exact field name: convert to array while filling any missing indices with nulls.\n" + 
		                 "e.g. x.0, x.2 --> [{value of x.0}, null, {value of x.2}.\n" + 
		                 "                 \n" +
		                 "3. Detect arrays but omit missing elements: will convert them to arrays while omitting missing indices.\n" + 
		                 "e.g. x.2, x.11 --> [{value of x.2}, {value of x.11}]\n" +
		                 "                 \n" +
		                 "4. Detect arrays but remove empty elements: same as #3 but will also remove any elements with empty values" 
		                 ;
	}
	
	public String getSerializationString() {
		return serializationString;
	}
	
	/**
	 * Returns the mode whose key equals the normalized input. For example, " Squash " becomes
	 * "squash" and yields SQUASH. Null, blank or unknown input yields null, so callers must handle
	 * a missing mode.
	 */
	public static ArrayDetectionMode fromSerializationString(String searchString) {
		String search = Strings.nullToEmpty(searchString).trim().toLowerCase();
		for (ArrayDetectionMode mode : values()) {
			if (mode.serializationString.equals(search)) {
				return mode;
			}
		}
		return null;
	}
}
