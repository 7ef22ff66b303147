/*
 * Identifies which ExportUnit property a setter changed when it fires.
 */
package t3.utils.sqlexport;

public enum ExportUnitProperty {
  SourceDatabase,
  SourceCollection,
  TargetDatabase,
  TargetFilePath,
  MongoSchemaMapping,
  IncludeInJob;
}
