/*
 * Enumerates nine date format hints; NONE is first, with ordinal 0.
 */
package app.utils.export;

public enum DateFormatHint {
    NONE,
    DATE_ISO,
    DATE_LOCALE,
    DATE_MDY,
    DATE_DMY,
    DATE_YMD,
    DATE_MYD,
    DATE_DYM,
    DATE_YDM
};
