package app.utils.connman;

/**
 * A key to configure the appearance of the {@link ConnectionManagerDialog2}.
 */
enum ConnectionDialogMode {
	OPEN, SELECT
}
