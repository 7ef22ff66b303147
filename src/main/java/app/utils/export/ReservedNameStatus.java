/*
 * Lists the outcomes of OsReservedNamesPanel's check. Each outcome has a message for the user, and
 * COMPLETE has an empty one.
 */
package app.utils.export;

public enum ReservedNameStatus {

	COMPLETE(""),
	PREFIX_INCOMPLETE("Please select a prefix for collections/databases with OS reserved names."),
	CHAR_REPLACEMENT_INCOMPLETE("Please select a replacement for all OS reserved characters in database/collection names.");

	private String message;

	ReservedNameStatus(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

}
