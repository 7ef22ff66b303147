package app.utils.connman;

import t3.utils.ui.GridDataBuilder;

/**
 * Some values for dialog defaults
 *
 */
public class ConnectionDialogDefaults {

	/**
	 * Filter extensions
	 */
	public static final String[] FILTER_EXTENSIONS = {"*.uri", "*.txt", "*"};
	/**
	 * Filter names
	 */
	public static final String[] FILTER_NAMES = {"Connection URI files (*.uri)", "Text files (*.txt)", "All files (*)"};

	/**
	 * Layout data shared by the connection import and export dialogs
	 */
	protected static GridDataBuilder dialogLayoutData() {
		// Fills and grabs both directions with a preferred size of 725 by 350.
		return GridDataBuilder.fillDefaults().grab(true, true)
				.hint(725, 350);
	}
}
