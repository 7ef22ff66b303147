/*
 * Names the settings that an export job configuration is keyed by.
 */
package t3.utils.sqlexport;

public enum ExportConfigKey {
  SourceConnectionId,
  ExportToServer,
  TargetConnectionId,
  TargetDirectoryPath,
  TargetSqlFormat,
  ExportUnits;
}
