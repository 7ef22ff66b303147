/*
 * Describes one collection-to-SQL export within an SqlExportJob: the source database and
 * collection, a target database or file path, the schema mapping, and whether the job includes it.
 * Each setter stores the value and then fires the matching ExportUnitProperty through the
 * inherited listener registry, so observers see the new value. validate checks the unit against
 * the owning job's mode, toMap and fromMap convert to and from a plain map tagged with a version,
 * and create builds a new unit whose target file name is derived from the source names.
 */
package t3.utils.sqlexport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import t3.dataman.sqlexport.gui.ListenerRegistry;
import app.utils.NameValidator;
import t3.utils.sqlexport.mongomappings.SchemaMapping;

public class ExportUnit extends ListenerRegistry {
  private static final int VERSION = 1;
  /**
   * Excluded from Java serialization and left out of toMap; fromMap receives the job as an
   * argument instead.
   */
  private final transient SqlExportJob connection;

  private String sourceDatabase;
  private String sourceCollection;
  private String targetDatabase;
  private String targetFilePath;
  private SchemaMapping mongoSchemaMapping;
  private boolean includedInJob;

  /**
   * New units start included in the job, and no property events fire here.
   */
  public ExportUnit(SqlExportJob theConnection) {
    connection = theConnection;
    includedInJob = true;
  }

  public SqlExportJob getConnection() {
    return connection;
  }

  public String getSourceDatabase() {
    return sourceDatabase;
  }

  public void setSourceDatabase(String theSourceDatabase) {
    sourceDatabase = theSourceDatabase;
    fire(ExportUnitProperty.SourceDatabase);
  }

  public String getSourceCollection() {
    return sourceCollection;
  }

  public void setSourceCollection(String theSourceCollection) {
    sourceCollection = theSourceCollection;
    fire(ExportUnitProperty.SourceCollection);
  }

  public String getTargetDatabase() {
    return targetDatabase;
  }

  public void setTargetDatabase(String theTargetDatabase) {
    targetDatabase = theTargetDatabase;
    fire(ExportUnitProperty.TargetDatabase);
  }

  public String getTargetFilePath() {
    return targetFilePath;
  }

  public void setTargetFilePath(String theTargetFilePath) {
    targetFilePath = theTargetFilePath;
    fire(ExportUnitProperty.TargetFilePath);
  }

  public SchemaMapping getMongoSchemaMapping() {
    return mongoSchemaMapping;
  }

  public void setMongoSchemaMapping(SchemaMapping theMongoSchemaMapping) {
    mongoSchemaMapping = theMongoSchemaMapping;
    fire(ExportUnitProperty.MongoSchemaMapping);
  }

  public boolean isIncludedInJob() {
    return includedInJob;
  }

  public void setIncludedInJob(boolean theIncludedInJob) {
    includedInJob = theIncludedInJob;
    fire(ExportUnitProperty.IncludeInJob);
  }

  /**
   * Collects every problem rather than stopping at the first, so a unit with no mapping and a
   * blank target yields at least two issues; an empty list means the unit passed.
   */
  public List<ValidationIssue> validate() {
    List<ValidationIssue> issues = new ArrayList<>();

    if (mongoSchemaMapping == null) {
      issues.add(new ValidationIssue("No root mapping present", "No root mapping present. Every export unit must have a root mapping."));
    }

    for (String m : (List<String>) NameValidator.validateDatabaseName(sourceDatabase)) {
      issues.add(new ValidationIssue("Invalid MongoDB database name", m));
    }

    for (String m : (List<String>) NameValidator.validateCollectionName(sourceCollection)) {
      issues.add(new ValidationIssue("Invalid MongoDB collection name", m));
    }

    // An empty string means the combined database and collection names passed the length check.
    String namespaceWarning = NameValidator.checkNamespaceLength(sourceDatabase, sourceCollection);
    if (!namespaceWarning.isEmpty()) {
      issues.add(new ValidationIssue("Invalid collection name", namespaceWarning));
    }

    // Only the target that matches the job's mode is required: server export needs a database
    // name, file export needs a file path.
    if (connection.isExportToServer()) {
      if (StringUtils.isBlank(targetDatabase)) {
        issues.add(new ValidationIssue("No SQL target database name specified", "No SQL target database name has been specified for the export unit."));
      }
    } else {
      if (StringUtils.isBlank(targetFilePath)) {
        issues.add(new ValidationIssue("No SQL target file path specified", "No SQL target file path has been specified for the export unit."));
      }
    }

    return issues;
  }

  /**
   * The mapping entry is omitted when no mapping is set, and fromMap reads that absence as no
   * mapping.
   */
  public Map toMap() {
    Map map = new HashMap();

    map.put("version", VERSION);
    map.put("includedInJob", includedInJob);
    map.put("sourceDatabase", sourceDatabase);
    map.put("sourceCollection", sourceCollection);
    map.put("targetDatabase", targetDatabase);
    map.put("targetFilePath", targetFilePath);
    if (mongoSchemaMapping != null) {
      map.put("mongoSchemaMapping", mongoSchemaMapping.toMap());
    }

    return map;
  }

  /**
   * Fields are assigned directly rather than through setters, so no property events fire while
   * loading. The map must carry an integer version equal to VERSION; any other version throws
   * UnsupportedOperationException.
   */
  public static ExportUnit fromMap(SqlExportJob connection, Map map) {
    int version = (int) map.get("version");
    ExportUnit unit = new ExportUnit(connection);

    if (version == VERSION) {
      // An absent flag keeps the constructor default of true.
      Boolean fieldValue = (Boolean) map.get("includedInJob");
      if (fieldValue != null) {
        unit.includedInJob = fieldValue;
      }

      unit.sourceDatabase = (String) map.get("sourceDatabase");
      unit.sourceCollection = (String) map.get("sourceCollection");
      unit.targetDatabase = (String) map.get("targetDatabase");
      unit.targetFilePath = (String) map.get("targetFilePath");

      Map childMap = (Map) map.get("mongoSchemaMapping");
      if (childMap != null) {
        unit.mongoSchemaMapping = SchemaMapping.fromMap(childMap);
        // The loaded mapping is refreshed before the unit is returned.
        unit.mongoSchemaMapping.refresh();
      }
    } else {
      throw new UnsupportedOperationException();
    }

    return unit;
  }

  /**
   * Goes through the setters, so each one fires its property event. Source database "sales/eu"
   * with collection "orders" gives the target file name sales_eu_orders.sql.
   */
  public static ExportUnit create(SqlExportJob connection, String sourceDatabase, String sourceCollection) {
    ExportUnit exportUnit = new ExportUnit(connection);
    exportUnit.setSourceDatabase(sourceDatabase);
    exportUnit.setSourceCollection(sourceCollection);
    String targetFileName = sanitizeFileName(sourceDatabase + "_" + sourceCollection + ".sql");
    exportUnit.setTargetFilePath(targetFileName);
    return exportUnit;
  }

  /**
   * Replaces every character other than ASCII letters, digits, dot and hyphen with an underscore,
   * so "a b+c.sql" becomes "a_b_c.sql".
   */
  private static String sanitizeFileName(String in) {
    return in.replaceAll("[^a-zA-Z0-9.-]", "_");
  }
}
