package app.utils.connman;

/**
 * A key to configure the appearance of the {@link MongoConnectionManagerDialog}.
 */
enum ConnectionDialogMode {
	/**
	 * The two keys; how each one changes the dialog is decided where the key is read.
	 */
	OPEN, SELECT
}
