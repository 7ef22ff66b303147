/*
 * Holds one SQL import job. It records the source connection and table, per-column field specs,
 * row conversion options, and the target connection, database, collection and insertion mode.
 * Callers fill it through setters, check it with validate and run it with execute. execute
 * resolves both connection ids, starts a background operation and hands the document manager a
 * runner that reads the table and writes the collection. toMap and fromMap give a versioned map
 * form, and copy goes through that form.
 */
package t3.utils.export.sqlimport;

import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.pmw.tinylog.Logger;

import db.veltavio.TableName;
import t3.veltavio.connman.ConnectionConfig;
import app.veltavio.schema.RowToDocumentOptions;
import app.veltavio.schema.SqlSchema;
import app.utils.AppSupport;
import app.utils.ExceptionMessages;
import app.utils.NameValidator;
import app.utils.StudioFeature;
import app.utils.connman.CachedConnectionProvider;
import app.utils.connman.ConnectionHandle;
import app.utils.connman.ConnectionManager;
import app.utils.connman.SqlConnectionManager;
import app.utils.connman.MongoConnectionInfo;
import app.utils.export.DocumentInsertionMode;
import t3.dataman.actions.AppWindow;
import t3.utils.operations.BackgroundOperation;
import t3.utils.export.transfer.ExportRunner;
import t3.utils.dataset.source.SqlQueryDocumentSource;
import t3.utils.writer.CollectionExporter;

public class SqlImportUnit {
    private static final int VERSION = 1;

    // Source section
    private UUID sourceConnectionId;
    /**
     * Catalog and schema may each be empty, but validate requires the table plus at least one of
     * the two.
     */
    private String sourceCatalog;
    private String sourceSchema;
    private String sourceTable;

    /**
     * Stored as FieldSpec copies. It stays null until a source table's columns are set, and
     * validate reports that as an incomplete configuration.
     */
    private List<FieldSpec> fieldSpecs;
    /**
     * Starts as a fresh options object, so a new unit always has options to pass to the document
     * source.
     */
    private RowToDocumentOptions rowToDocumentOptions = new RowToDocumentOptions();

    // Target section
    private UUID targetConnectionId;
    private String targetDatabase;
    private String targetCollection;
    /**
     * Defaults to OVERWRITE_EXISTING until a caller or fromMap sets another mode.
     */
    private DocumentInsertionMode insertionMode = DocumentInsertionMode.OVERWRITE_EXISTING;

    public UUID getSourceConnectionId() {
        return sourceConnectionId;
    }

    public void setSourceConnectionId(UUID sourceConnectionId) {
        this.sourceConnectionId = sourceConnectionId;
    }

    public String getSourceCatalog() {
        return sourceCatalog;
    }

    public void setSourceCatalog(String sourceCatalog) {
        this.sourceCatalog = sourceCatalog;
    }

    public String getSourceSchema() {
        return sourceSchema;
    }

    public void setSourceSchema(String sourceSchema) {
        this.sourceSchema = sourceSchema;
    }

    public String getSourceTable() {
        return sourceTable;
    }

    public void setSourceTable(String sourceTable) {
        this.sourceTable = sourceTable;
    }

    /**
     * Copies each entry into a FieldSpec, so later changes to the caller's list or objects are not
     * seen here; null clears the specs.
     */
    public void setFieldSpecs(List<SqlSchema> fieldSpecs) {
        if (fieldSpecs == null) {
            this.fieldSpecs = null;
        } else {
            this.fieldSpecs = fieldSpecs.stream().map(FieldSpec::new)
                .collect(Collectors.toList());
        }
    }

    public RowToDocumentOptions getRowToDocumentOptions() {
        return rowToDocumentOptions;
    }

    public void setRowToDocumentOptions(RowToDocumentOptions rowToDocumentOptions) {
        this.rowToDocumentOptions = rowToDocumentOptions;
    }

    public UUID getTargetConnectionId() {
        return targetConnectionId;
    }

    public void setTargetConnectionId(UUID targetConnectionId) {
        this.targetConnectionId = targetConnectionId;
    }

    public String getTargetDatabase() {
        return targetDatabase;
    }

    public void setTargetDatabase(String targetDatabase) {
        this.targetDatabase = targetDatabase;
    }

    public String getTargetCollection() {
        return targetCollection;
    }

    public void setTargetCollection(String targetCollection) {
        this.targetCollection = targetCollection;
    }

    public DocumentInsertionMode getInsertionMode() {
        return insertionMode;
    }

    public void setInsertionMode(DocumentInsertionMode insertionMode) {
        this.insertionMode = insertionMode;
    }

    /**
     * Returns a new list on each call, so callers can change it without touching this unit; null
     * stays null.
     */
    public List<SqlSchema> getFieldSpecs() {
        if (fieldSpecs == null) {
            return null;
        }
        return new ArrayList<>(fieldSpecs);
    }

    /**
     * Looks up both connections by id and shows "<Connection not found>" for a missing one instead
     * of failing.
     */
    public String getSummary() {
        ConnectionConfig src =
            (ConnectionConfig) SqlConnectionManager.getInstance().getConnection(getSourceConnectionId());
        MongoConnectionInfo trg = ConnectionManager.getInstance()
            .findById(getTargetConnectionId());
        return "Import from SQL"
            + "\n\nSource:"
            + "\n\t" + new TableName(getSourceCatalog(), getSourceSchema(), getSourceTable())
            .qualifiedName()
            + "@" + (src == null ? "<Connection not found>" : src.getName())
            + "\n\nTarget:"
            + "\n\t" + getTargetDatabase()
            + "." + getTargetCollection()
            + "@" + (trg == null ? "<Connection not found>" : trg
            .getFullDescription());
    }

    /**
     * Collects every problem instead of stopping at the first; an empty list means the unit is
     * ready to run. Example: an empty catalog, schema "dbo" and table "orders" pass the source
     * check, while an empty catalog and an empty schema together fail it.
     */
    public List<ValidationIssue> validate() {
        List<ValidationIssue> issues = new ArrayList<>();
        if (getSourceConnectionId() == null) {
            issues.add(new ValidationIssue(
                "No source connection provided",
                "Please select a source SQL server"));
        }
        if ((Strings.isNullOrEmpty(sourceCatalog) &&
            Strings.isNullOrEmpty(sourceSchema))
            || Strings.isNullOrEmpty(sourceTable)) {
            issues.add(new ValidationIssue(
                "No source table provided",
                "Please specify the source table"));
        }

        if (getTargetConnectionId() == null) {
            issues.add(new ValidationIssue(
                "No target connection provided",
                "Please select a target MongoDB server"));
        }

        for (String dbProblem : (List<String>) NameValidator
            .validateDatabaseName(targetDatabase)) {
            issues.add(new ValidationIssue(
                "Invalid database name", dbProblem));
        }
        for (String collProblem : (List<String>) NameValidator
            .validateCollectionName(targetCollection)) {
            issues.add(new ValidationIssue(
                "Invalid collection name", collProblem));
        }
        // A database name and a collection name can each be valid yet too long together; a
        // non-empty result is that message.
        String check = NameValidator
            .checkNamespaceLength(targetDatabase, targetCollection);
        if (!check.isEmpty()) {
            issues.add(new ValidationIssue(
                "Invalid collection name", check));
        }

        if (fieldSpecs == null) {
            issues.add(new ValidationIssue("Incomplete configuration",
                "This configuration is incomplete. Please make sure"
                    + "that you have selected a source table"));
        }
        return issues;
    }

    /**
     * Each missing piece ends the run with a logged error and no operation started. The source is
     * checked first, then the feature check for sources whose format reports isOracle, then the
     * target.
     */
    public void execute() {
        ConnectionConfig src =
            (ConnectionConfig) SqlConnectionManager.getInstance().getConnection(sourceConnectionId);
        if (src == null) {
            Logger.error("Import from SQL: source connection not found");
            return;
        }

        if (src.getSqlFormat().isOracle()
                && !AppSupport.hasFeature(StudioFeature.ORACLE_DB)) {
            Logger.error("Import from Oracle Database is "
                + "not available with the current license");
            return;
        }
        ConnectionHandle srcHandle = new ConnectionHandle(src);

        MongoConnectionInfo trg = ConnectionManager.getInstance()
            .findById(targetConnectionId);
        if (trg == null) {
            Logger.error("Import from SQL: target connection not found");
            return;
        }
        CachedConnectionProvider trgProvider =
            new CachedConnectionProvider(ConnectionManager.getInstance(), trg);

        AppWindow app = AppWindow.getInstance();

        // onError formats the exception and goes through onSuccess, so a failed import also
        // refreshes the target connection in the main window.
        Function<String, Void> onSuccess = error -> {
            app.app.refreshConnection(targetConnectionId);
            return null;
        };
        Consumer<Throwable> onError = ex -> {
            onSuccess.apply(ExceptionMessages
                .formatWithCause("", ex));
        };

        String desc = String.format(
            "Import from SQL: %s from %s (%s) \u2192 %s.%s@%s",
            new TableName(getSourceCatalog(), getSourceSchema(), getSourceTable())
                .qualifiedName(), src.getHost().getAddress(), src.getName(),
            getTargetDatabase(), getTargetCollection(),
            trg.getFullDescription());
        BackgroundOperation target = app.progressManager
            .createOperation(null, null, onSuccess,
                onError, desc, 4259840,
                "Importing documents").getTarget();

        // The source reads the chosen table with the current field specs and row options; the
        // exporter writes into the target collection using the insertion mode.
        ExportRunner exportRunner = new ExportRunner(
            new SqlQueryDocumentSource(srcHandle, getSourceCatalog(),
                getSourceSchema(), getSourceTable(), getFieldSpecs(),
                getRowToDocumentOptions()),
            new CollectionExporter(trgProvider, getTargetDatabase(),
                getTargetCollection(), getInsertionMode()));
        app.app.getDocuments().runImport(exportRunner, target);
        app.hideOperationsPanel();
    }

    /**
     * False when the source connection cannot be found.
     */
    public boolean isOracleSource() {
        ConnectionConfig conn =
            (ConnectionConfig) SqlConnectionManager.getInstance().getConnection(sourceConnectionId);
        return conn != null && conn.getSqlFormat().isOracle();
    }

    /**
     * Several keys differ from the field names (sourceSqlConnectionId, sourceTableName,
     * targetMongoConnectionId), and fromMap must read the same ones. UUIDs are stored as strings,
     * and null ids as null.
     */
    public Map toMap() {
        Map map = new HashMap();

        map.put("version", VERSION);
        map.put("sourceSqlConnectionId", uuidToString(sourceConnectionId));
        map.put("sourceCatalog", sourceCatalog);
        map.put("sourceSchema", sourceSchema);
        map.put("sourceTableName", sourceTable);
        map.put("targetMongoConnectionId", uuidToString(targetConnectionId));
        map.put("targetDatabase", targetDatabase);
        map.put("targetCollection", targetCollection);
        map.put("rowToDocumentOptions", rowToDocumentOptions.toMap());
        map.put("documentInsertionMode", insertionMode.name());
        map.put("fieldSpecs", fieldSpecs.stream().map(o -> o.toMap())
            .collect(Collectors.toList()));
        return map;
    }

    /**
     * Returns null for any version other than 1, unlike FieldSpec.fromMap, which throws. Nested
     * options and field specs are rebuilt through their own fromMap methods.
     */
    public static SqlImportUnit fromMap(Map map) {
        int version = (Integer) map.get("version");
        if (version == VERSION) {
            SqlImportUnit res = new SqlImportUnit();
            res.setSourceConnectionId(parseUuid((String) map
                .get("sourceSqlConnectionId")));
            res.setSourceCatalog((String) map.get("sourceCatalog"));
            res.setSourceSchema((String) map.get("sourceSchema"));
            res.setSourceTable((String) map.get("sourceTableName"));
            res.setTargetConnectionId(
                parseUuid((String) map.get("targetMongoConnectionId")));
            res.setTargetDatabase((String) map.get("targetDatabase"));
            res.setTargetCollection((String) map.get("targetCollection"));
            res.setRowToDocumentOptions(RowToDocumentOptions.fromMap(
                (Map) map.get("rowToDocumentOptions")));
            res.setInsertionMode(DocumentInsertionMode.valueOf(
                (String) map.get("documentInsertionMode")));
            res.setFieldSpecs(
                ((List<Map>) map.get("fieldSpecs"))
                    .stream().map(FieldSpec::fromMap)
                    .collect(Collectors.toList()));

            return res;
        }
        return null;
    }

    private static String uuidToString(UUID id) {
        if (id == null) {
            return null;
        } else {
            return id.toString();
        }
    }

    /**
     * Null passes through; any other text must be a valid UUID, or fromString throws
     * IllegalArgumentException.
     */
    private static UUID parseUuid(String value) {
        if (value == null) {
            return null;
        } else {
            return UUID.fromString(value);
        }
    }

    /**
     * Round-trips through the map form, so the copy holds only what toMap writes and is subject to
     * the same version rule.
     */
    public SqlImportUnit copy() {
        return fromMap(toMap());
    }
}
