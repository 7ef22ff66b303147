/*
 * Describes one SQL-to-MongoDB migration job: a source SQL connection id, a target MongoDB
 * connection id and an ordered list of ImportUnits. validate reports configuration problems. run
 * checks the licence, opens one parent background operation and starts a child operation per
 * included unit, which streams documents built by SqlDocumentCursor into a CollectionExporter.
 * toMap and fromMap serialize the job, copy uses them to deep-copy it, and getSummary renders a
 * readable description.
 */
package t3.utils.docexport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.math3.util.Pair;
import org.pmw.tinylog.Logger;

import t3.common.license.License;
import t3.dataman.actions.AppWindow;
import t3.veltavio.connman.ConnectionConfig;
import app.utils.AppSupport;
import app.utils.ExceptionMessages;
import app.utils.ListMoves;
import app.utils.StudioFeature;
import app.utils.connman.CachedConnectionProvider;
import app.utils.connman.ConnectionHandle;
import app.utils.connman.ConnectionManager;
import app.utils.connman.SqlConnectionManager;
import app.utils.connman.MongoConnectionInfo;
import app.utils.docsview.OperationHandle;
import t3.utils.export.transfer.ExportRunner;
import t3.utils.writer.CollectionExporter;
import t3.utils.operations.BackgroundOperation;
import t3.utils.stats.Telemetry;

public class ImportConfig {
    /**
     * This is the format version written by toMap; fromMap rejects any other value.
     */
    private final static int VERSION = 1;
    
    private UUID sourceConnectionId;
    private UUID targetConnectionId;
    /**
     * List order is kept, and it is the order in which units are started and listed in the
     * summary; getUnits returns a read-only view.
     */
    private final List<ImportUnit> units = new ArrayList();
    
    public List getUnits() {
        return Collections.unmodifiableList(units);
    }
    
    /**
     * Returns a new list of the units whose included flag is set, in list order.
     */
    public List getIncludedUnits() {
        return (List)units.stream().filter(ImportUnit::isIncluded).collect(Collectors.toList());
    }
    
    public void addUnit(ImportUnit unit) {
        units.add(unit);
    }
    
    public void removeUnit(ImportUnit unit) {
        units.remove(unit);
    }
    
    public void moveUnitsUp(List units, ImportUnit before) {
        ListMoves.moveAllAfter(this.units, units, before);
    }
    
    public void moveUnitsDown(List units, ImportUnit after) {
        ListMoves.moveAllBefore(this.units, units, after);
    }
    
    public UUID getSourceConnectionId() {
        return sourceConnectionId;
    }
    
    public UUID getTargetConnectionId() {
        return targetConnectionId;
    }
    
    public void setSourceConnectionId(UUID sourceConnectionId) {
        this.sourceConnectionId = sourceConnectionId;
    }
    
    public void setTargetConnectionId(UUID targetConnectionId) {
        this.targetConnectionId = targetConnectionId;
    }
    
    /**
     * Checks the units passed in, not necessarily the stored list, against this job's connections.
     * Every problem is collected instead of stopping at the first, so an empty result means the
     * job is valid.
     */
    public List validate(List units) {
        List errors = new ArrayList();
        if (getSourceConnectionId() == null) {
            errors.add(new ValidationError("No source connection provided", "Please select a source SQL connection"));
        }
        if (getTargetConnectionId() == null) {
            errors.add(new ValidationError("No target connection provided", "Please select a target MongoDB server"));
        }
        if (units.isEmpty()) {
            errors.add(new ValidationError("No import units", "There are no import units to be run"));
        }
        
        for (ImportUnit unit : (List<ImportUnit>)units) {
            errors.addAll(unit.validate());
        }
        
        // Each unit is paired with its database and collection name, and the distinct pairs are
        // counted. For example, units targeting db.a, db.a and db.b give 2 distinct pairs against
        // a size of 3, which produces one conflict error.
        long distinctDestinations = ((List<ImportUnit>) units).stream().map(unit -> new Pair(unit.getTargetDatabase(), unit.getTargetCollection()))
                .distinct().count();
        if (distinctDestinations != units.size()) {
            errors.add(new ValidationError("Conflicting target collections", 
                    "Each import unit must have its own target collection; you cannot specify " +
                            "the same target collection in two or more import units"));
        }
        
        return errors;
    }
    
    public void run() throws Exception {
        runUnits(getIncludedUnits());
    }
    
    /**
     * Both licence checks log and return before anything runs. Telemetry is recorded only after
     * they pass, and before any unit starts.
     */
    public void runUnits(List units) throws Exception {
        
        if (!AppSupport.hasFeature(StudioFeature.SQL_MIGRATION)) {
            Logger.error("SQL Migration is not available with the current license");
            return;
        }
        
        var window = AppWindow.getInstance();
        // The source config has to be looked up before the Oracle check, because that check
        // depends on its SQL format.
        final ConnectionConfig sqlConnectionInfo = (ConnectionConfig) SqlConnectionManager.getInstance().getConnectionConfig(sourceConnectionId);
        
        if (sqlConnectionInfo.getSqlFormat().isOracle() && !AppSupport.hasFeature(StudioFeature.ORACLE_DB)) {
            Logger.error("Import from Oracle Database is not available with the current license");
            return;
        }
        
        Telemetry.INSTANCE.logExecutedMigrationFromSql(sqlConnectionInfo.getSqlFormat());

        MongoConnectionInfo mongoConnectionInfo = ConnectionManager.getInstance().getConnectionInfo(targetConnectionId);
        // Every unit shares this cached Mongo provider and the single SQL connection handle below.
        var provider = new CachedConnectionProvider(ConnectionManager.getInstance(), mongoConnectionInfo);
        var connectionHandle = new ConnectionHandle(sqlConnectionInfo);
        
        // Errors are also routed through onSuccess, so the target connection is refreshed whether
        // the migration succeeds or fails.
        var onSuccess = (Function) o ->{ window.app.refreshConnection(mongoConnectionInfo.getId()); return null;};
        var onError = (Consumer)t -> onSuccess.apply(ExceptionMessages.formatWithCause("", (Throwable)t));
        // This parent operation is started before the units, so each unit's operation can be
        // nested under it.
        final BackgroundOperation target = window.progressManager.createTarget(
                null,
                onSuccess, 
                onError,
                "SQL → MongoDB Migration",
                6619136,
                "Source SQL connection: " + sqlConnectionInfo.describe(true),
                "Target MongoDB connection: " + mongoConnectionInfo.describe(true)
        ).start();
        
        Set promises = new HashSet();
        
        // Units are started one after another in list order, and each returns as soon as its
        // import has been handed off.
        for (ImportUnit unit : (List<ImportUnit>)units) {
            promises.add(runUnit(target, unit, connectionHandle, provider));
        }
        
        // The task panel is shown only after every unit has been submitted.
        window.showTaskPanel();
    }
    
    /**
     * Builds a cursor that turns SQL rows into documents for this unit's dataset configuration, an
     * exporter that writes them to the target collection in the unit's insertion mode, and a child
     * operation titled "source → db.collection". runImport then starts the transfer and returns
     * its handle.
     */
    private OperationHandle runUnit(BackgroundOperation target, ImportUnit unit, ConnectionHandle connectionHandle, CachedConnectionProvider provider) {
        var window = AppWindow.getInstance();
        
        // Trial-limited licences cap the cursor at 1,000; otherwise -1 is passed, as it is for the
        // per-join limit.
        final int limit = isTrialLimited() ? 1_000 : -1;
        final int limitPerJoin = -1;
        SqlDocumentCursor rowToDocumentCursor = new SqlDocumentCursor(connectionHandle,
                unit.getImportConfiguration(),
                unit.getRowOptions(),
                limit,
                limitPerJoin);
        
        
        CollectionExporter wr = new CollectionExporter(provider, unit.getTargetDatabase(), unit.getTargetCollection(), unit.getDocumentInsertionMode());
        ExportRunner exportRunner = new ExportRunner(rowToDocumentCursor, wr);
        BackgroundOperation unitTarget = window.progressManager.createTarget(target, null, null, null,
                String.format("%s → %s.%s", 
                        unit.getImportConfiguration().getRootDataset().getQualifiedName(),
                        unit.getTargetDatabase(),
                        unit.getTargetCollection()), BackgroundOperation.TITLE_DECORATED);
        
        return window.app.getDocuments().runImport(exportRunner, unitTarget);
    }
    
    /**
     * Null connection ids are written as null, and each unit serializes itself in list order.
     */
    public Map toMap() {
        Map map = new HashMap();
        map.put("version", VERSION);
        map.put("sourceSqlConnectionId", uuidToString(sourceConnectionId));
        map.put("targetMongoConnectionId", uuidToString(targetConnectionId));
        List unts = (List)units.stream().map(ImportUnit::toMap).collect(Collectors.toList());
        map.put("units", unts);
        
        return map;
    }
    
    /**
     * The version must match exactly. The ids go back through stringToUuid, so nulls survive the
     * round trip, and a malformed id makes UUID.fromString throw IllegalArgumentException.
     */
    public static ImportConfig fromMap(Map map) {
        int v = (int)map.get("version");
        if (v != VERSION) {
            throw new UnsupportedOperationException();
        }
        
        UUID sourceConnectionId = stringToUuid((String)map.get("sourceSqlConnectionId"));
        UUID targetConnectionId = stringToUuid((String)map.get("targetMongoConnectionId"));
        
        List<Map> unitMaps = (List<Map>)map.get("units");
        
        List units = (List)unitMaps.stream().map(ImportUnit::fromMap).collect(Collectors.toList());

        ImportConfig cfg = new ImportConfig();
        cfg.setSourceConnectionId(sourceConnectionId);
        cfg.setTargetConnectionId(targetConnectionId);
        cfg.units.addAll(units);
        
        return cfg;
    }
    
    private static String uuidToString(UUID id) {
        if (id == null)
            return null;
        return id.toString();
    }
    
    private static UUID stringToUuid(String s) {
        if (s == null)
            return null;
        return UUID.fromString(s);
    }
    
    /**
     * Because the copy goes through the map round trip, its units and dataset configurations are
     * new instances, not shared ones.
     */
    public ImportConfig copy() {
        return fromMap(toMap());
    }
    
    /**
     * Lists at most 10 units, each on its own tab-indented line, and shows a placeholder for any
     * connection that cannot be found. For example, 12 units produce 10 lines followed by "And
     * more (total 12 units)".
     */
    public String getSummary() {
        
        ConnectionConfig sqlConnectionInfo = (ConnectionConfig) SqlConnectionManager.getInstance().getConnectionConfig(getSourceConnectionId());
        final MongoConnectionInfo mongoConnectionInfo = ConnectionManager.getInstance().getConnectionInfo(getTargetConnectionId());
        
        int limit = 10;
        
        String sqlDescr = sqlConnectionInfo == null ? "<Connection not found>" : sqlConnectionInfo.getName();
                
        String mongoDescr = mongoConnectionInfo == null ? "<Connection not found>" : mongoConnectionInfo.getFullDescription();
        
        String descr = "Import from SQL\n\nSource connection (SQL):\n\t" +
                sqlDescr + "\n\nTarget connection (MongoDB):\n\t" +
                mongoDescr + "\n\nImport units:\n" +
                units.stream().limit(limit)
                        .map(unit -> String.format("%s → %s.%s",
                                unit.getImportConfiguration().getRootDataset().getQualifiedName(),
                                unit.getTargetDatabase(),
                                unit.getTargetCollection()))
                        .map(row -> "\t" + row)
                        .collect(Collectors.joining("\n"));
        if (units.size() > limit) {
            descr += "\nAnd more (total " + units.size() + " units)";
        }
        return descr;
    }
    
    /**
     * Limited unless the licence is both registered and enterprise; for example, a registered
     * non-enterprise licence is still limited.
     */
    public static boolean isTrialLimited() {
        
        License license = AppSupport.getSecondaryLicense();
        return !license.isRegistered() || !license.isEnterprise();
    }
    
}
