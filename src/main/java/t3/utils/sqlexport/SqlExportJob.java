/*
 * Holds the settings of a MongoDB-to-SQL export and runs it. The settings are a source connection,
 * either a SQL target connection or a target directory, a SQL format, and an ordered list of
 * export units. Setters and the remove and move methods call fire with the key of the changed
 * setting. runUnits checks license features, then branches on exportToServer. Each branch resolves
 * connections, opens one umbrella task, and starts a subtask per unit with its own reader, copied
 * schema mapping and session. toMap and fromMap turn the job into a plain map and back, and copy
 * uses that round trip.
 */
package t3.utils.sqlexport;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.pmw.tinylog.Logger;

import t3.common.license.License;
import t3.dataman.actions.AppWindow;
import t3.dataman.sqlexport.gui.ListenerRegistry;
import db.veltavio.SqlFormat;
import t3.veltavio.connman.ConnectionConfig;
import app.utils.AppSupport;
import app.utils.ListMoves;
import app.utils.StudioFeature;
import app.utils.connman.CachedConnectionProvider;
import app.utils.connman.ConnectionHandle;
import app.utils.connman.ConnectionManager;
import app.utils.connman.MongoConnectionInfo;
import app.utils.connman.SqlConnectionManager;
import t3.utils.export.transfer.ExportRunner;
import t3.utils.dataset.source.QueryReader;
import app.utils.docsview.ProgressCallback;
import t3.utils.aj.query.FindQuery;
import t3.utils.operations.BackgroundOperation;
import t3.utils.sqlexport.mongomappings.SchemaMapping;
import t3.utils.sqlexport.records.NameGenerator;
import t3.utils.stats.Telemetry;

public class SqlExportJob extends ListenerRegistry
{

  /**
   * Written by toMap under "version"; fromMap accepts only this value and throws for any other.
   */
  private static final int VERSION = 1;

  private UUID sourceConnectionId;
  private UUID targetConnectionId;
  private String targetDirectoryPath;
  /**
   * Set to MYSQL by the constructor, so a fresh job has a non-null format for toMap, runUnits and
   * isFormatAvailable.
   */
  private SqlFormat targetSqlFormat;
  /**
   * Selects the branch in runUnits, the checks in validate and the target line in getSummary: true
   * uses targetConnectionId, false uses targetDirectoryPath.
   */
  private boolean exportToServer;
  /**
   * Order matters: getEnabledUnits, toMap and getSummary all walk the units in list order.
   */
  private final List<ExportUnit> exportUnits = new ArrayList<>();


  public SqlExportJob() {
    this.targetSqlFormat = SqlFormat.MYSQL;
  }

  public List<ExportUnit> getExportUnits()
  {
    // Callers get a read-only view, so changes go through the methods below.
    return Collections.unmodifiableList(exportUnits);
  }

  public List getEnabledUnits(){
    // Keeps list order and drops units whose isIncludedInJob is false.
    return (List)exportUnits.stream()
                            .filter(ExportUnit::isIncludedInJob)
                            .collect(Collectors.toList());
  }

  public void addExportUnit(ExportUnit eu) {
    exportUnits.add(eu);
  }

  public void insertExportUnit(ExportUnit eu, int index) {
    exportUnits.add(index, eu);
  }

  public void insertExportUnits(List eus, int index) {
    exportUnits.addAll(index, eus);
  }

  public void removeExportUnit(ExportUnit eu) {
    exportUnits.remove(eu);
    // The remove and both move methods fire ExportUnits after changing the list.
    fire(ExportConfigKey.ExportUnits);
  }

  public void moveExportUnitsBefore(List eus, ExportUnit eu)
  {
    ListMoves.moveAllBefore(exportUnits, eus, eu);
    fire(ExportConfigKey.ExportUnits);
  }

  public void moveExportUnitsAfter( List eus, ExportUnit eu){
    ListMoves.moveAllAfter(exportUnits, eus, eu);
    fire(ExportConfigKey.ExportUnits);
  }

  public UUID getSourceConnectionId()
  {
    return sourceConnectionId;
  }

  public void setSourceConnectionId(UUID sourceConnectionId)
  {
    this.sourceConnectionId = sourceConnectionId;
    fire(ExportConfigKey.SourceConnectionId);
  }

  public boolean isExportToServer()
  {
    return exportToServer;
  }

  public void setExportToServer(boolean exportToServer)
  {
    this.exportToServer = exportToServer;
    fire(ExportConfigKey.ExportToServer);
  }

  public UUID getTargetConnectionId()
  {
    return targetConnectionId;
  }

  public void setTargetConnectionId(UUID targetConnectionId)
  {
    this.targetConnectionId = targetConnectionId;
    fire(ExportConfigKey.TargetConnectionId);
  }

  public String getTargetDirectoryPath()
  {
    return targetDirectoryPath;
  }

  public void setTargetDirectoryPath(String targetDirectoryPath)
  {
    this.targetDirectoryPath = targetDirectoryPath;
    fire(ExportConfigKey.TargetDirectoryPath);
  }

  public SqlFormat getTargetSqlFormat()
  {
    return targetSqlFormat;
  }

  public void setTargetSqlFormat(SqlFormat targetSqlFormat)
  {
    this.targetSqlFormat = targetSqlFormat;
    fire(ExportConfigKey.TargetSqlFormat);
  }

  /**
   * Collects every problem rather than stopping at the first. For example, no source and an empty
   * unit list give two issues. The target check depends on exportToServer: a server export needs a
   * target connection id, a file export needs a non-blank directory path. Each unit's own issues
   * are appended after the job-level ones.
   */
  public List validate( List enabledUnits )
  {
    List issues = new ArrayList<>();

    if (getSourceConnectionId() == null) {
      issues.add(new ValidationIssue("No source connection provided", "Please select a MongoDB source connection"));
    }

    if (exportToServer && getTargetConnectionId() == null) {
      issues.add(new ValidationIssue("No target connection provided", "Please select a SQL target connection"));
    }

    if (!exportToServer && StringUtils.isBlank(getTargetDirectoryPath())){
      issues.add(new ValidationIssue("No target directory path provided", "Please select a target directory path"));
    }

    if (enabledUnits.isEmpty()) {
      issues.add(new ValidationIssue("No export units", "There are no export units to be run"));
    }

    for (Object enabledUnit : enabledUnits) {
      ExportUnit exportUnit = (ExportUnit)enabledUnit;
      issues.addAll(exportUnit.validate());
    }

    return issues;
  }

  /**
   * Runs the enabled export units of this job.
   */
  public void runAll(){
    // No listener is passed, so unit errors and messages go nowhere, and the returned map is
    // dropped.
    runUnits(getEnabledUnits(), null);
  }

  /**
   * Runs a single export unit.
   *
   * @param exportUnitToRun the unit to run
   * @param exportUnitListener - listener for UI status updates
   */
  public void runUnit(ExportUnit exportUnitToRun, ExportUnitListener exportUnitListener) {
    runUnits(Collections.singletonList(exportUnitToRun), exportUnitListener);
  }

  /**
   * Returns a map from each unit to its ExportContext. It returns an empty map when a license
   * check fails, and the branch methods can return null when a connection id does not resolve, so
   * callers must handle both. The SQL_MIGRATION feature is checked first; then an Oracle format
   * needs the ORACLE_DB feature through isFormatAvailable.
   */
  public Map runUnits(List exportUnitsToRun, ExportUnitListener exportUnitListener)
  {
    // License checks
    if (!AppSupport.hasFeature(StudioFeature.SQL_MIGRATION)) {
      Logger.error("Migration To SQL is not available with the current license");
      return Collections.emptyMap();
    }

    if (!isFormatAvailable(targetSqlFormat)) {
      String formatName = targetSqlFormat.getDisplayName();
      Logger.error("The export target '"+formatName+"' is not available with the current license");
      return Collections.emptyMap();
    }

    AppWindow appWindow = AppWindow.getInstance();

    if (exportToServer) {
      return exportToDatabase(appWindow, exportUnitsToRun, exportUnitListener);
    } else {
      return exportToDirectory(appWindow, exportUnitsToRun, exportUnitListener);
    }
  }

  private Map exportToDatabase( AppWindow appWindow, Collection exportUnitsToRun, ExportUnitListener exportUnitListener) {

    CachedConnectionProvider connectionProvider;
    // The source is looked up again on each run, so a deleted connection shows up here as null,
    // not as a stale object.
    MongoConnectionInfo mongoInfo = ConnectionManager.getInstance().findById(sourceConnectionId);

    if (mongoInfo == null) {
      Logger.error("Could not resolve source connection for export: "+sourceConnectionId);
      return null;
    }

    // One provider is shared by every unit's reader in this run.
    connectionProvider = new CachedConnectionProvider(ConnectionManager.getInstance(), mongoInfo);

    ConnectionConfig sqlInfo = (ConnectionConfig)SqlConnectionManager.getInstance().findConnection( targetConnectionId );

    if (sqlInfo == null) {
      Logger.error("Could not resolve target connection for export: "+targetConnectionId);
      return null;
    }

    // Oracle targets need their own license feature
    if (sqlInfo.getSqlFormat().isOracle() && !AppSupport.hasFeature( StudioFeature.ORACLE_DB)) {
      Logger.error("Export to Oracle Database is not available with the current license");
      return Collections.emptyMap();
    }

    // Telemetry is logged only after both connections resolve and the licence checks pass.
    Telemetry.INSTANCE.logExecutedMigrationToSql( targetSqlFormat );

    BackgroundOperation task = createMigrationTask(appWindow,
                                            "MongoDB source connection: " + mongoInfo.getLabel(true),
                                            "SQL target connection: " + sqlInfo.getLabel(true)
    );


    // Keyed by ExportUnit, so each unit in exportUnitsToRun maps to the context of its own run.
    Map taskResults = new HashMap<>();

    for (Object aExportUnitsToRun : exportUnitsToRun) {
      ExportUnit eu = (ExportUnit)aExportUnitsToRun;
      // each unit has a connection of its own: the units run at the same time, each in its own transaction
      ExportContext ectx = createDatabaseTask(appWindow, task, eu, connectionProvider, new ConnectionHandle( sqlInfo ), exportUnitListener);

      taskResults.put(eu, ectx);
    }
    // Called once after all subtasks are created, not after they finish.
    appWindow.hideOperationsPanel();

    return taskResults;
  }

  /**
   * Same shape as exportToDatabase, but the target is a directory and no Oracle check is made.
   * Source lookup failure returns null; an empty path returns an empty map.
   */
  private Map exportToDirectory( AppWindow appWindow, Collection exportUnitsToRun, ExportUnitListener exportUnitListener) {
    CachedConnectionProvider connectionProvider;
    MongoConnectionInfo mongoInfo = ConnectionManager.getInstance().findById(sourceConnectionId);

    if (mongoInfo == null) {
      Logger.error( "Could not resolve source connection for export: " + sourceConnectionId );
      return null;
    }

    connectionProvider = new CachedConnectionProvider( ConnectionManager.getInstance(), mongoInfo );
    // StringUtils.isEmpty lets a whitespace-only path through here, while validate rejects it with
    // isBlank.
    if (StringUtils.isEmpty( targetDirectoryPath )) {
      Logger.error( "The target directory path is empty." );
      return Collections.emptyMap();
    }

    Telemetry.INSTANCE.logExecutedMigrationToSql( targetSqlFormat);

    BackgroundOperation task = createMigrationTask(appWindow,
                                            "MongoDB source connection: " + mongoInfo.getLabel( true ),
                                            "SQL target directory: " + targetDirectoryPath
    );

    Map taskResults = new HashMap<>();

    for (Object aExportUnitsToRun : exportUnitsToRun) {
      ExportUnit eu = (ExportUnit)aExportUnitsToRun;
      ExportContext ectx = createFileTask(appWindow, task, eu, connectionProvider,targetDirectoryPath, exportUnitListener);

      taskResults.put( eu, ectx );
    }
    appWindow.hideOperationsPanel();

    return taskResults;
  }

  private ExportContext createDatabaseTask(AppWindow appWindow, final BackgroundOperation task, ExportUnit eu,
      final CachedConnectionProvider connectionProvider, final ConnectionHandle connectionHandle, ExportUnitListener exportUnitListener)
  {
    // Each unit gets its own reader over its source database and collection.
    QueryReader reader = Assign_createSourceReader( connectionProvider, eu.getSourceDatabase(), eu.getSourceCollection() );

    // The session works on a copy, not on the unit's stored mapping.
    SchemaMapping mapping = cloneMapping( eu.getMongoSchemaMapping() );
    String schemaName = eu.getTargetDatabase();
    // Writes into the schema named by the unit's target database through this unit's own
    // connection handle.
    ExportSession
        session = new SqlExportSession(connectionHandle, schemaName, mapping);


    ExportRunner runner = new ExportRunner(reader, session);

    // Title reads "db.collection → target database". Errors reach the listener through the row
    // listener, messages through the completion function.
    BackgroundOperation subtask = appWindow.progressManager.createSubtask(task, null, createCompletionFunction( eu, exportUnitListener ), createRowListener( eu, exportUnitListener ), String.format( "%s → %s", unitName( eu ), getTargetName(eu) ), BackgroundOperation.TITLE_DECORATED);


    // The export is started with the subtask as progress callback, and its result is attached to
    // the subtask.
    subtask.attachSelection(appWindow.app.getDocuments().runQueryExport(runner, (ProgressCallback) subtask));

    // The statements getter is a method reference, so executed statements are read from the
    // session when asked, not copied now.
    return new ExportContext(session.getRecordSession(), new ExportProgressSupplier(reader, session, subtask), session::getExecutedStatements);
  }

  private ExportContext createFileTask(AppWindow appWindow, final BackgroundOperation task, ExportUnit eu,
      final CachedConnectionProvider connectionProvider, String targetDirectoryPath, ExportUnitListener exportUnitListener)
  {
    QueryReader reader = Assign_createSourceReader( connectionProvider, eu.getSourceDatabase(),  eu.getSourceCollection());


    SchemaMapping mapping = cloneMapping( eu.getMongoSchemaMapping() );

    // The unit's file path is resolved against the job's target directory; the exporter gets the
    // absolute form.
    File target = new File( targetDirectoryPath, eu.getTargetFilePath() );
    ExportSession export = new SqlExporter(target.getAbsolutePath(), mapping);

    ExportRunner runner = new ExportRunner(reader, export);

    BackgroundOperation subtask = appWindow.progressManager.createSubtask(task, null, createCompletionFunction(eu, exportUnitListener), createRowListener(eu, exportUnitListener ), String.format("%s → %s", unitName(eu), getTargetFileName(eu)), BackgroundOperation.TITLE_DECORATED);

    // Records the output file on the subtask; the database path has no such step.
    subtask.setOutputPath(target.toPath());

    subtask.attachSelection(appWindow.app.getDocuments().runQueryExport(runner, (ProgressCallback) subtask));

    return new ExportContext(export.getRecordSession(),
                             new ExportProgressSupplier(reader, export, subtask),
                             export::getExecutedStatements
    );
  }

  /**
   * @param eu - required for the ExportUnitListener callback
   * @param exportUnitListener - listener that is told about errors of the unit, may be null
   * @return Consumer of Reader Errors
   */
  private static Consumer createRowListener( final ExportUnit eu, final ExportUnitListener exportUnitListener)
  {
    // Takes a Throwable from the run and passes it on with its unit. A null listener makes it a
    // no-op.
    return (Consumer<Throwable>) t->{
      if (exportUnitListener != null)
        exportUnitListener.onUnitError( eu, t );

    };
  }

  /**
   * @param eu - required for the ExportUnitListener callback
   * @param exportUnitListener - listener that is told about messages of the unit, may be null
   * @return Function that passes a message of the unit on to the listener
   */
  private static Function createCompletionFunction( final ExportUnit eu, final ExportUnitListener exportUnitListener)
  {
    // Casts the incoming message to String and always returns null. A null listener makes it a
    // no-op.
    return message->{
      if (exportUnitListener != null)
        exportUnitListener.onUnitMessage( eu, (String) message );
      return null;
    };
  }

  /**
   * @return human-readable name that identifies the source of this export unit in the MongoDB source
   */
  public static String unitName( ExportUnit eu )
  {
    // For example, database "shop" and collection "orders" give "shop.orders".
    return eu.getSourceDatabase() + "." + eu.getSourceCollection();
  }

  /**
   * @return Human-readable name that identifies the target database
   */
  public static String getTargetName( ExportUnit eu )
  {
    return eu.getTargetDatabase();
  }

  public static String getTargetFileName( ExportUnit eu )
  {
    return eu.getTargetFilePath();
  }

  private QueryReader Assign_createSourceReader( CachedConnectionProvider connectionProvider, String sourceDatabase, String sourceCollection ) {
    // The query has no filter of its own here; it only names the database and collection.
    FindQuery query = FindQuery.forConnection( null, sourceDatabase, sourceCollection );

    if ( isLicenseInvalid() ) {
      // Without a registered enterprise secondary licence, each unit reads at most 1000 documents.
      query.limit( 1000 );
    }

    return new QueryReader( connectionProvider, query, true, false );
  }

  public static boolean isLicenseInvalid() {
    License license = AppSupport.getSecondaryLicense();
    // True when the licence is unregistered or registered but not enterprise.
    return !license.isRegistered() || !license.isEnterprise();
  }

  /**
   *
   * @param appWindow window
   * @param sourceLabel label for the source connection
   * @param targetLabel label for the target connection
   * @return umbrella task that represents the overall procedure
   */
  private BackgroundOperation createMigrationTask( AppWindow appWindow, String sourceLabel, String targetLabel ) {
    // Activated at once, so unit subtasks created afterwards sit under a live umbrella task
    // labelled with source and target.
    return appWindow.progressManager.createTask(null, null, null, "MongoDB → SQL Migration", 6619136, sourceLabel , targetLabel).activate();
  }

  private static SchemaMapping cloneMapping( SchemaMapping rem )
  {
    // copy the mapping and give the copy its own name generator
    SchemaMapping mapping = rem.copy();
    // The name generator is read from the original mapping's catalog, copied, and placed on the
    // copy's catalog.
    NameGenerator nameGen = rem.getDatabase().getCatalog().getNameGenerator();
    mapping.getDatabase().getCatalog().setNameGenerator( nameGen.copy() );
    // Rebuild runs after the generator swap, so the copy is rebuilt with its own generator.
    mapping.rebuild();
    return mapping;
  }

  public Map toMap()
  {
    Map map = new HashMap();
    map.put( "version", VERSION );
    // Null ids are stored as null, and stringToUuid in fromMap maps them back to null.
    map.put( "sourceConnectionId", uuidToString(sourceConnectionId) );
    map.put( "targetConnectionId", uuidToString(targetConnectionId) );
    map.put( "targetDirectoryPath", targetDirectoryPath );
    // Stored by enum name, which fromMap reads back with SqlFormat.valueOf.
    map.put( "targetSqlFormat", targetSqlFormat.name() );
    map.put( "exportToServer", exportToServer);
    // Every unit is written, enabled or not, so a round trip keeps the whole list and its order.
    map.put( "exportUnits",
             exportUnits.stream()
                        .map(ExportUnit::toMap )
                        .collect(Collectors.toList()) );
    return map;
  }

  public static SqlExportJob fromMap( Map data )
  {
    // The cast needs an Integer under "version"; a missing entry or another number type fails
    // here. Only version 1 is read; anything else throws UnsupportedOperationException.
    int version = (int) data.get( "version" );

    if ( version == 1 ) {
      SqlExportJob exportConfig = new SqlExportJob();
      // Fields are assigned directly, not through setters, so building a job fires no events.
      exportConfig.sourceConnectionId = stringToUuid((String) data.get("sourceConnectionId")) ;
      exportConfig.targetConnectionId = stringToUuid((String) data.get("targetConnectionId")) ;
      exportConfig.targetDirectoryPath = (String) data.get("targetDirectoryPath");
      exportConfig.targetSqlFormat = SqlFormat.valueOf( (String) data.get("targetSqlFormat") );
      // Unboxing needs a Boolean here; a missing value throws.
      exportConfig.exportToServer = (Boolean) data.get( "exportToServer" );
      List exportUnits = (List) data.get("exportUnits");
      List eus = (List)exportUnits.stream()
              .map(newExportUnit -> ExportUnit.fromMap(exportConfig, (Map)newExportUnit))
              .collect(Collectors.toList());
      exportConfig.exportUnits.addAll(eus);
      return exportConfig;
    }

    throw new UnsupportedOperationException();
  }

  private static String uuidToString(UUID uuid)
  {
    if (uuid == null) return null;
    return uuid.toString();
  }

  private static UUID stringToUuid( String uuidString )
  {
    if (uuidString == null) return null;
    return UUID.fromString(uuidString);
  }

  public SqlExportJob copy()
  {
    // The copy goes through toMap and fromMap, so it holds only what those two carry. Listeners
    // registered on this job are not carried over.
    return SqlExportJob.fromMap(this.toMap());
  }

  /**
   * Builds a multi-line text block: source description, then either target connection name or
   * directory, then the unit list. A connection that no longer resolves is shown as "<Connection
   * not found>".
   */
  public String getSummary(){
    MongoConnectionInfo sourceConn = ConnectionManager.getInstance().findById(getSourceConnectionId());
    ConnectionConfig targetConn = (ConnectionConfig)SqlConnectionManager.getInstance().findConnection( getTargetConnectionId() );
    String result =  "Export to SQL\n" +
        "\nSource connection (MongoDB):\n"+
        "\t"+(sourceConn == null? "<Connection not found>" : sourceConn.getFullDescription())+
        "\n\n";

    // Only the target that matches exportToServer is shown; the other setting is left out even if
    // set.
    if (exportToServer) {
      result += "Target connection (SQL):\n" +
              "\t"+(targetConn == null ? "<Connection not found>" : targetConn.getName());
    } else {
      result += "Target directory:\n" +
              "\t"+StringUtils.trimToEmpty(targetDirectoryPath);
    }
    result += "\n\n" +
            "Configuration:\n";

    int maxListed = 10;
    // Lists all units, enabled or not, capped at maxListed. For example, 13 units print 10 lines,
    // then "And more (total 13 exportUnits)".
    result += exportUnits.stream().limit(maxListed)
         .map(eu -> String.format("%s → %s", unitName(eu), exportToServer ? getTargetName( eu ) : getTargetFileName( eu )))
         .map(txt -> "\t"+txt)
         .collect(Collectors.joining( "\n"));
    if (exportUnits.size() > maxListed) {
      result += "\nAnd more (total "+exportUnits.size()+" exportUnits)";
    }
    return result;
  }

  public static boolean isFormatAvailable( SqlFormat format) {
    // Any non-Oracle format is always available; an Oracle format needs the ORACLE_DB feature.
    return !format.isOracle() || AppSupport.hasFeature( StudioFeature.ORACLE_DB );
  }

}
