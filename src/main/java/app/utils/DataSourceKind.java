package app.utils;

/**
 * Kind of data source to read export data from.
 */
public enum DataSourceKind {
  /**
   * This is only the starting value; runExport rejects it before opening the wizard.
   */
  UNDEFINED,
  COLLECTION,
  STATIC_LIST,
  CURSOR,
  LIVE;
}
