package t3.utils.gui.prefs;

/**
 * Chooses the tab selected when the dialog opens. Declaration order does not set the tab order.
 */
public enum PreferenceCategory {
    GENERAL,

    // Tool executable settings
    MEGA_SHELL,
    MONGODUMP,
    MONGORESTORE,

    JDBC_DRIVERS,

    LEGACY_UUID,

    BACKGROUND,

    NETWORK,

    // Type color settings
    TABLE_CELL_COLOR,

    UPDATES
}
