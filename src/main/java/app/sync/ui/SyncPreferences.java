package app.sync.ui;

/**
 * Choices of the sync dialogs that are kept for the rest of the session, so each dialog opens with
 * the answer given last.
 */
final class SyncPreferences {

	/** Whether copied documents keep their _id; starts on. */
	static boolean retainId = true;

	/**
	 * Holds only static state, so no instance is ever made.
	 */
	private SyncPreferences() {
	}
}
