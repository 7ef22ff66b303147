/*
 * Collects anonymous usage events in the desktop app and posts them in batches to a telemetry
 * endpoint. Each public log method turns a user action into a BSON Document and appends it to one
 * shared, synchronized pending list. Each document carries a fresh ObjectId, the anonymous install
 * id and the event name. run schedules a SendTask on a daemon timer. send checks policy and
 * settings first. doSend then starts a thread that snapshots the list, adds a general summary
 * built from saved connections, settings, OS and display, clears the list and POSTs the result as
 * form-encoded JSON. The version, license and connection-manager setters supply that summary, and
 * file paths or connection ids are reduced to an int hash before they are logged.
 */
package t3.utils.stats;

import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.google.common.hash.Hashing;
import com.mongodb.ExplainVerbosity;
import com.mongodb.connection.ClusterConnectionMode;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.Timer;

import org.bson.Document;
import org.bson.json.JsonWriterSettings;
import org.bson.types.ObjectId;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;
import org.pmw.tinylog.Logger;

import app.comparison.ComparisonConfig;
import app.compare.ui.ComparisonSet;
import t3.dataman.mongodb.app.AppContext;
import db.veltavio.SqlFormat;
import t3.f.task.ui.MigrationType;
import app.utils.AppSupport;
import app.utils.OperatingSystem;
import app.utils.TextUtils;
import app.utils.UrlConnections;
import app.utils.connman.ConnectionManager;
import app.utils.connman.ConnectionType;
import app.utils.connman.MongoConnectionInfo;
import app.utils.docsview.ViewKind;
import t3.utils.navigator.ConnectionNode;
import t3.utils.navigator.DatabaseNode;
import t3.utils.policy.PolicyReader;
import t3.utils.settings.AppSettings;
import t3.utils.settings.Executable;
import t3.utils.settings.ExecutableType;
import t3.utils.ui.SwtUtils;

public enum Telemetry {
	
	/**
	 * The only instance; every caller shares its pending event list, its timer and its last-send
	 * timestamp.
	 */
	INSTANCE;

	/**
	 * Endpoint that doSend opens through UrlConnections.openSecureConnection and POSTs each batch
	 * to.
	 */
	private static final String TELEMETRY_SERVER_URL = "https://telemetry.example";
	
	/**
	 * Only this status counts as success. Any other code is logged as an error, and the batch is
	 * not re-queued because doSend has already cleared the pending list.
	 */
	private static final int HTTP_OK = 200;
	
	/** Inter-send sleep time. */
	private static final int INTER_SEND_SLEEP_TIME = 30 * 60 * 1000; // 30 minutes
	
	/** Delay before the first send. */
	private static final int FIRST_SEND_SLEEP_TIME = 20 * 1000; // 20 seconds
	
	/** Do quicker intervals if using 'useDebugInterSendSleepTime' JVM defined property. */
	private static final int DEBUG_INTER_SEND_SLEEP_TIME = 5 * 1000;  // 5 Seconds
	
	/*** fields ***/
	
	private String appVersion;
	/**
	 * Copied as given into each general summary; until setLicenseType is called it is null and is
	 * sent as null.
	 */
	private String licenseType;
	private ConnectionManager connectionManager; 
	/**
	 * Pending event documents awaiting the next send. It is a synchronized list because log calls
	 * from UI code and clears from send threads touch it concurrently.
	 */
	private final List events = Collections.synchronizedList(new ArrayList());
	/**
	 * Time of the last send attempt, successful or not. It is volatile because the send thread
	 * writes it and the thread building the next summary reads it. It starts when the instance is
	 * created, so the first timeSpanMs covers time since then.
	 */
	private volatile long lastSend = System.currentTimeMillis();
	/**
	 * The true argument makes this a daemon timer, so scheduled sends do not keep the JVM alive at
	 * exit.
	 */
	private Timer timer = new Timer(true);
	
	/*** properties ***/
	
	public void setAppVersion(String appVersion) {
		// Reported as the version field of every general summary.
		this.appVersion = appVersion;
	}

	public void setLicenseType(String licenseType) {
		this.licenseType = licenseType;
	}
	
	public void setConnectionManager(ConnectionManager connectionManager) {
		this.connectionManager = connectionManager;
	}

	/*** logger ***/
	
	private void log(TelemetryEvent event) {
		
		// A null event is ignored, so callers need not check; nothing is queued.
		if (event == null) {
			return;
		}
		
		// Base layout shared by every queued event: a fresh ObjectId, the anonymous install id,
		// and the event's toString as its name.
		Document doc = new Document("_id", new ObjectId())
				.append("app", AppSettings.getInstance().getAnonymousId())
				.append("event", event.toString() );
		
		// Only queued here; nothing goes over the network until send or one of the sendTelemetry
		// methods runs.
		events.add(doc);
		Logger.debug("Logged event '" + event + "'.");
	}
	
	private void log(TelemetryEvent event, Document info) {
		
		if (event == null) {
			return;
		}
		
		Document doc = new Document("_id", new ObjectId())
				.append("app", AppSettings.getInstance().getAnonymousId())
				.append("event", event.toString());
		
		// Detail keys are merged into the top level after the base fields, so a detail key named
		// _id, app or event would replace that base value.
		doc.putAll(info);

		events.add(doc);
		Logger.debug("Logged event '" + event + "' with details: " + info.toJson());
	}
	
	/**
	 * Builds the connection classification shared by connect and disconnect events. Local is
	 * tested before network, so a connection matching both is reported as local, and one matching
	 * neither is reported as other.
	 */
	private Document createConnectionDetails(MongoConnectionInfo connectionInfo, ConnectionType connectionType) {
		
		Document connectionDetails = new Document();
		
		String cType = "other";
		
		if (isLocalConnection(connectionInfo)) {
			cType = "local";
		}
		else if (isNetworkConnection(connectionInfo)) {
			cType = "network";
		}
		connectionDetails.append("type", cType);
		
		// logDisconnected passes null, so disconnect documents carry no mode field.
		if (connectionType != null) {
			connectionDetails.append("mode", connectionType.toString());
		}
		
		Proxy proxy = connectionInfo.getProxy();
		// Only SOCKS and HTTP proxies add a proxy key. A DIRECT proxy leaves the key absent rather
		// than writing a value.
		switch (proxy.type()) {
		case SOCKS:
			connectionDetails.append("proxy", "socks"); break;
		case HTTP:
			connectionDetails.append("proxy", "http"); break;
		default:
			break;
		}
		
		return connectionDetails;
	}
	
	public void logConnected(MongoConnectionInfo connectionInfo, ConnectionType connectionType) {
		Document doc = createConnectionDetails(connectionInfo, connectionType);
		log(TelemetryEvent.CONNECTED, doc);
	}
	
	public void logConnectedVersion(String version) {
		Document doc = new Document().append("version", version);
		log(TelemetryEvent.CONNECTED_VERSION, doc);
	}
	
	public void logDisconnected(MongoConnectionInfo connectionInfo) {
		Document doc = createConnectionDetails(connectionInfo, null);
		log(TelemetryEvent.DISCONNECTED, doc);
	}
	
	public void logOpenedConnectionFromConnectionManagerList() {
		log(TelemetryEvent.OPENED_CONNECTION_FROM_CONNECTION_MANAGER_LIST);
	}
	
	public void logOpenedConnectionFromToolbarDropDown() {
		log(TelemetryEvent.OPENED_CONNECTION_FROM_TOOLBAR_DROP_DOWN);
	}

	public void logOpenedConnectionFromWelcomePage() {
		log(TelemetryEvent.OPENED_CONNECTION_FROM_WELCOME_PAGE);
	}
	
	public void logOpenedCollectionView() {
		log(TelemetryEvent.OPENED_COLLECTION_VIEW);
	}

	public void logOpenedCollectionViewCustomPageSize() {
		log(TelemetryEvent.OPENED_COLLECTION_VIEW_CUSTOM_PAGE_SIZE);
	}
	
	public void logOpenedViewView() {
		log(TelemetryEvent.OPENED_VIEW_VIEW);
	}

	public void logOpenedReferenceView() {
		log(TelemetryEvent.OPENED_REFERENCE_VIEW);
	}
	
	/**
	 * Records only booleans and the view type; the query, projection and sort text are not part of
	 * the document.
	 */
	public void logExecutedFindQueryInCollectionView(
			boolean    isQuery,
			boolean    isProjection,
			boolean    isSort,
			boolean    isSkip,
			boolean    isLimit,
			boolean    isQueryBuilder,
			String     viewType,
			boolean    isView) {
		
		Document doc = new Document()
				.append("isQuery",       isQuery)
				.append("isProjection",  isProjection)
				.append("isSort",        isSort)
				.append("isSkip",        isSkip)
				.append("isLimit",       isLimit)
				.append("isQueryBuilder", isQueryBuilder)
				.append("viewType",       viewType)
				.append("isView",        isView);
		
		log(TelemetryEvent.EXECUTED_FIND_QUERY_IN_COLLECTION_VIEW, doc);
	}
	
	public void logOpenedIndexTab() {
		log(TelemetryEvent.OPENED_INDEX_TAB);
	}
	
	public void logOpenedIntelliShell() {
		log(TelemetryEvent.OPENED_INTELLISHELL);
	}
	
	
	public void logOpenedFileInIntelliShell(String filePath) {
		
		// fail silently
		if (null == filePath) {
			return;
		}
		
		// Only an int derived from the path's SHA-512 is sent, not the path itself. The same path
		// always gives the same value, so repeat opens of one file can be grouped.
		Document doc = new Document().append("hash", hash(filePath));
		log(TelemetryEvent.OPENED_FILE_IN_INTELLISHELL, doc);
	}
	
	public void logExecutedQueryInIntelliShell(
			String executionStyle,
			boolean    isRawShell,
			boolean    isRetainResults,
			String     viewType) {
		
		// As with find queries, the shell event carries only style, flags and view type, not the
		// executed script.
		Document doc = new Document()
				.append("executionStyle",   executionStyle)
				.append("isRawShell",       isRawShell)
				.append("isRetainResults",  isRetainResults)
				.append("viewType",         viewType);
		
		log(TelemetryEvent.EXECUTED_QUERY_IN_INTELLISHELL, doc);
	}
	
	public void logOpenedSqlTab() {
		log(TelemetryEvent.OPENED_SQL_TAB);
	}
	
	public void logOpenedFileInSqlTab(String filePath) {
		
		// fail silently
		if (null == filePath) {
			return;
		}
		
		Document doc = new Document().append("hash", hash(filePath));
		log(TelemetryEvent.OPENED_FILE_IN_SQL_TAB, doc);
	}
	
	public void logExecutedQueryInSqlTab(
			String activeTab,
			String viewType,
			String querySource
			) {
		
		// The three fields are stored as the caller passes them, including null.
		Document doc = new Document()
				.append("activeTab",   activeTab)
				.append("viewType",    viewType)
				.append("querySource", querySource);
		
		log(TelemetryEvent.EXECUTED_QUERY_IN_SQL_TAB, doc);
	}
	
	public void logOpenedAggregationScreen() {
		log(TelemetryEvent.OPENED_AGGREGATION_SCREEN);
	}
	
	public void logOpenedFileInAggregationScreen(String path) {
		
		// fail silently
		if (null == path) {
			return;
		}
		
		Document doc = new Document().append("hash", hash(path));
		log(TelemetryEvent.OPENED_FILE_IN_AGGREGATION_SCREEN, doc);
	}
	
	/**
	 * Describes a full pipeline run by its length and flags; no stage content is included.
	 */
	public void logExecutedEntirePipelineInAggregationScreen(
			int     numStages,
			boolean isRetainResults,
			String  viewType,
			boolean isView
			) {
		
		Document doc = new Document()
				.append("numStages",                 numStages)
				.append("isRetainResults",           isRetainResults)
				.append("viewType",                  viewType)
				.append("isView",                    isView);
		
		log(TelemetryEvent.EXECUTED_FULL_PIPELINE_IN_AGGREGATION_SCREEN, doc);
	}

	/**
	 * stageNum is stored exactly as the caller passes it, next to the total numStages, so the
	 * receiver can relate the two.
	 */
	public void logExecutedInputToStageInAggregationScreen(
			int stageNum,
			int     numStages,
			boolean isRetainResults,
			String  viewType,
			boolean isView
			) {
		
		Document doc = new Document()
				.append("stageNum",                  stageNum)
				.append("numStages",                 numStages)
				.append("isRetainResults",           isRetainResults)
				.append("viewType",                  viewType)
				.append("isView",                    isView)
				;
		
		log(TelemetryEvent.EXECUTED_INPUT_TO_STAGE_IN_AGGREGATION_SCREEN, doc);
	}
	
	public void logExecutedOutputFromStageInAggregationScreen(
			int stageNum,
			int     numStages,
			boolean isRetainResults,
			String  viewType,
			boolean isView
			) {
		
		Document doc = new Document()
				.append("stageNum",                  stageNum)
				.append("numStages",                 numStages)
				.append("isRetainResults",           isRetainResults)
				.append("viewType",                  viewType)
				.append("isView",                    isView)
				;
		
		log(TelemetryEvent.EXECUTED_OUTPUT_FROM_STAGE_IN_AGGREGATION_SCREEN, doc);
	}
	
	public void logOpenedCreateView() {
		log(TelemetryEvent.OPENED_CREATE_VIEW);
	}

	public void logOpenedEditView() {
		log(TelemetryEvent.OPENED_EDIT_VIEW);
	}
	
	public void logOpenedMapReduceScreen() {
		log(TelemetryEvent.OPENED_MAP_REDUCE_SCREEN);
	}
	
	public void logOpenedFileInMapReduceScreen(String filePath) {
		
		// fail silently
		if (null == filePath) {
			return;
		}
		
		Document doc = new Document().append("hash", hash(filePath));
		log(TelemetryEvent.OPENED_FILE_IN_MAP_REDUCE_SCREEN, doc);
	}
	
	public void logExecutedFullJobInMapReduceScreen(
			boolean isRetainResults,
			String  viewType
			) {
		
		Document doc = new Document()
				.append("isRetainResults",           isRetainResults)
				.append("viewType",                  viewType)
				;
		
		log(TelemetryEvent.EXECUTED_FULL_JOB_IN_MAP_REDUCE_SCREEN, doc);
	}
	
	public void logExecutedInputToStageInMapReduceScreen(
			String stage,
			boolean isRetainResults,
			String  viewType
			) {
		
		Document doc = new Document()
				.append("stage",                     stage)
				.append("isRetainResults",           isRetainResults)
				.append("viewType",                  viewType)
				;
		
		log(TelemetryEvent.EXECUTED_INPUT_TO_STAGE_IN_MAP_REDUCE_SCREEN, doc);
	}
	
	public void logExecutedOutputFromStageInMapReduceScreen(
			String stage,
			boolean isRetainResults,
			String  viewType
			) {
		
		Document doc = new Document()
				.append("stage",                     stage)
				.append("isRetainResults",           isRetainResults)
				.append("viewType",                  viewType)
				;
		
		log(TelemetryEvent.EXECUTED_OUTPUT_TO_STAGE_IN_MAP_REDUCE_SCREEN, doc);
	}
	
	public void logSwitchedViewType(ViewKind from, ViewKind to) {
		
		Document doc = new Document()
				.append("from",    TextUtils.toStringOrEmpty(from))
				.append("to",      TextUtils.toStringOrEmpty(to))
				;
		
		log(TelemetryEvent.SWITCHED_VIEW_TYPE, doc);
	}
	
	public void logOpenedStoredJsManager() {
		log(TelemetryEvent.OPENED_STORED_JS_MANAGER);
	}
	
	public void logOpenedSqlImportTab() {
		log(TelemetryEvent.OPENED_SQL_IMPORT_TAB);
	}

	public void logOpenedMigrationFromSqlTab() {
		log(TelemetryEvent.OPENED_MIGRATION_FROM_SQL_TAB);
	}

	public void logOpenedMigrationToSqlTab() {
		log(TelemetryEvent.OPENED_MIGRATION_TO_SQL_TAB);
	}
	
	public void logOpenedUsersTab() {
		log(TelemetryEvent.OPENED_USERS_TAB);
	}
	
	public void logOpenedRolesTab() {
		log(TelemetryEvent.OPENED_ROLES_TAB);
	}
	
	public void logOpenedGridFsTab() {
		log(TelemetryEvent.OPENED_GRIDFS_TAB);
	}
	
	public void logOpenedDataCompareAndSync() {
		log(TelemetryEvent.OPENED_DATA_COMPARE_AND_SYNC);
	}
	
	/**
	 * Summarises every comparison in the set as counts and flags. Each comparison becomes one
	 * sub-document inside a single comparisons array.
	 */
	public void logRanComparisonInDataCompareAndSync(ComparisonSet set) {
		
		List<Document> comparisons = new ArrayList<>();
		
		for (Object comparison : set.getComparisons()) {
			// The loop variable is Object, so each element is cast to ComparisonConfig before it
			// is read.
			ComparisonConfig config = (ComparisonConfig) comparison;
			
			// ID when isMatchOnId is true, otherwise SELECTED_FIELDS.
			String matchOn = config.isMatchOnId() ? "ID" : "SELECTED_FIELDS";
			int numSelectedFields = config.getEffectiveMatchFields().size();
			String compare = config.getCompareMode().toString();
			int numSpecifiedFields = config.getComparisonFields().size();
			int numIgnoredFields = config.getIgnoredFields().size();
			int batchSize = config.getBatchSize();
			
			// A filter counts as present unless TextUtils.isEmptyObjectOrBlank reports it empty or
			// blank.
			boolean isSourceFilter = !TextUtils.isEmptyObjectOrBlank(
					config.getSourceConfig().getFilterQuery());
			
			boolean isTargetFilter = !TextUtils.isEmptyObjectOrBlank(
					config.getTargetConfig().getFilterQuery());
			
			// Objects.equals is null-safe, so two null filters count as the same. isSameFilter can
			// therefore be true while both presence flags are false.
			boolean isSameFilter = Objects.equals(
					config.getSourceConfig().getFilterQuery(),
					config.getTargetConfig().getFilterQuery());
			
			
			comparisons.add(new Document()
					.append("matchOn",            matchOn)
					.append("numSelectedFields",  numSelectedFields)
					.append("compare",            compare)
					.append("numSpecifiedFields", numSpecifiedFields)
					.append("numIgnoredFields",   numIgnoredFields)
					.append("batchSize",          batchSize)
					.append("isSourceFilter",     isSourceFilter)
					.append("isTargetFilter",     isTargetFilter)
					.append("isSameFilter",       isSameFilter)
					.append("treatNumbersEqually", config.isNumbersEqual())
					);
		}
		
		
		
		// One event per run however many comparisons there are; an empty set logs an empty array.
		Document doc = new Document("comparisons", comparisons);
		
		log(TelemetryEvent.RAN_COMPARISON_IN_DATA_COMPARE_AND_SYNC, doc);
	}
	
	public void logOpenedSolriNia() {
		log(TelemetryEvent.OPENED_SCHEMA_EXPLORER);
	}
	
	public void logRanAnalysisInSolriNia(
			String  analyze,
			int     analyzeN,
			boolean isOmitArrayElements,
			boolean isQuery,
			boolean isSort
			) {
		
		Document doc = new Document()
				.append("analyze",             analyze)
				.append("analyzeN",            analyzeN)
				.append("isOmitArrayElements", isOmitArrayElements)
				.append("isQuery",             isQuery)
				.append("isSort",              isSort)
				;
		
		log(TelemetryEvent.RAN_ANALYSIS_IN_SCHEMA_EXPLORER, doc);
	}
	
	/**
	 * Shares EXECUTED_IMPORT with logExecutedSqlImport. Non-SQL imports fill sqlFormat with the
	 * literal N/A, so both variants send the same three keys.
	 */
	public void logExecutedImport(String sourceType, boolean isClipboardSource) {
		Document doc = new Document()
				.append("sourceFormat",    sourceType)
				.append("isFromClipboard", isClipboardSource)
				.append("sqlFormat",       "N/A")
				;
		
		log(TelemetryEvent.EXECUTED_IMPORT, doc);
	}
	
	/**
	 * SQL imports are always reported as not from the clipboard, with the SqlFormat constant's
	 * name as sqlFormat.
	 */
	public void logExecutedSqlImport(String sourceType, SqlFormat sqlFormat) {
		Document doc = new Document()
				.append("sourceFormat",    sourceType)
				.append("isFromClipboard", false)
				.append("sqlFormat",       sqlFormat.name())
				;
		
		log(TelemetryEvent.EXECUTED_IMPORT, doc);
	}
	
	public void logExecutedMigrationFromSql(SqlFormat sqlFormat) {
		Document doc = new Document()
				.append("sqlFormat", sqlFormat.name())
				;
		
		log(TelemetryEvent.EXECUTED_MIGRATION_FROM_SQL, doc);
	}
	
	public void logExecutedMigrationToSql(SqlFormat sqlFormat) {
		Document doc = new Document()
				.append("sqlFormat", sqlFormat.name())
				;
		
		log(TelemetryEvent.EXECUTED_MIGRATION_TO_SQL, doc);
	}
	
	/**
	 * Unlike the import methods, sqlFormat here is a caller-supplied string and is sent as given.
	 */
	public void logExecutedExport(
			String sourceType,
			String targetType,
			String sqlFormat) {
		Document doc = new Document()
				.append("sourceFormat",    sourceType)
				.append("targetFormat",    targetType)
				.append("sqlFormat",       sqlFormat)
				;
		
		log(TelemetryEvent.EXECUTED_EXPORT, doc);
	}
	
	/**
	 * The connection is identified only by the hash of its id's toString, so counts from one
	 * connection can be grouped without sending the id.
	 */
	private Document createDatabaseCountDetails(ConnectionNode connectionNode, int count) {
		return new Document()
				.append("hash",  hash(connectionNode.getConnectionManager().getConnectionInfo().getId().toString()))
				.append("count", count);
	}
	
	public void logDatabaseCount(ConnectionNode connectionNode, int count) {
		
		Document doc = createDatabaseCountDetails(connectionNode, count);
		
		log(TelemetryEvent.DATABASE_COUNT, doc);
	}
	
	/**
	 * Hashing the id, a dot and the database name gives each database its own key; for id abc and
	 * database sales, the string hashed is abc.sales.
	 */
	private Document createCollectionCountDetails(DatabaseNode databaseNode, int count) {
		return new Document()
				.append("hash",  hash(databaseNode.getConnectionManager().getConnectionInfo().getId() + "." + databaseNode.getName()))
				.append("count", count);
	}
	
	public void logCollectionCount(DatabaseNode databaseNode, int count) {
		
		Document doc = createCollectionCountDetails(databaseNode, count);
		
		log(TelemetryEvent.COLLECTION_COUNT, doc);
	}
	
	public void logInlineEditStarted() {
		log(TelemetryEvent.INLINE_EDIT_STARTED);
	}

	public void logGeneratedQueryCodeCollectionTab(String language) {
		Document doc = new Document()
				.append("language", language);
		
		log(TelemetryEvent.GENERATED_QUERY_CODE_COLLECTION_TAB, doc);
	}

	public void logGeneratedQueryCodePopupDialog(String language) {
		Document doc = new Document()
				.append("language", language);
		
		log(TelemetryEvent.GENERATED_QUERY_CODE_POPUP_DIALOG, doc);
	}
	
	public void logOnboardingWindowDetails(
			String invokedFrom,
			boolean onboardingCompleted,
			String currentImage,
			int currentImageIdx) {
		
		Document doc = new Document()
				.append("invokedFrom",       invokedFrom)
				.append("onboardingCompleted", onboardingCompleted)
				.append("currentImage",     currentImage)
				.append("currentImageIdx",   currentImageIdx);
		
		// Whatever the method name suggests, the event recorded is ONBOARDING_WINDOW_CLOSED.
		log(TelemetryEvent.ONBOARDING_WINDOW_CLOSED, doc);		
	}
	
	public void logNonCommercialRestrictionsOnConnectionsDialogShown(
			String operation,
			String operationResult
			) {
		
		Document doc = new Document()
				.append("action", operation)
				.append("result", operationResult);
		
		log(TelemetryEvent.NON_COMMERCIAL_RESTRICTIONS_ON_CONNECTIONS_DIALOG_SHOWN, doc);
	}
	
	public void logNonCommercialRestrictionsOnSelectConnectionsWizardAction(
			String operation
			) {
		
		Document doc = new Document()
				.append("action", operation);
		
		log(TelemetryEvent.NON_COMMERCIAL_RESTRICTIONS_ON_SELECT_CONNECTIONS_WIZARD_ACTION, doc);
	}
	
	public void logUpdateDownload(String updatingFromVersion, String updatingToVersion,
	                              int exitCode) {
		Document doc = new Document()
				               .append("updatingFromVersion", updatingFromVersion)
				               .append("updatingToVersion", updatingToVersion)
				               .append("exitCode", exitCode);

		log(TelemetryEvent.UPDATE_DOWNLOAD, doc);
	}

	public void logChangedDefaultCollectionView(String previousViewType, String newViewType) {
		Document doc = new Document()
				.append("previousViewType", previousViewType)
				.append("newViewType",      newViewType);
		
		log(TelemetryEvent.DEFAULT_COLLECTION_VIEW_CHANGED, doc);
	}

	public void logExplainFailed(ExplainVerbosity verbosity) {
		Document doc = new Document()
				.append("verbosity", verbosity.toString());
		
		log(TelemetryEvent.EXPLAIN_FAILED, doc);
	}

	public void logExplainExecuted(ExplainVerbosity verbosity) {
		Document doc = new Document()
				.append("verbosity", verbosity.toString());
		
		log(TelemetryEvent.EXPLAIN_EXECUTED, doc);
	}

	/**
	 * launch is scheduled when isScheduled is true and manual otherwise; type comes from
	 * MigrationType.getType.
	 */
	public void logTaskExecuted(MigrationType migrationType, boolean isScheduled) {
		Document doc = new Document()
				.append("type",   migrationType.getType())
				.append("launch", isScheduled ? "scheduled" : "manual");
		
		log(TelemetryEvent.TASK_EXECUTED, doc);
	}

	/*** private utils ***/
	
	private static String getLinuxDistroInfo() {
		// Runs lsb_release -a and returns its standard output, with a newline after each line. Any
		// failure, such as the command being absent, is logged at debug level, and the text read
		// so far, possibly empty, is returned.
		StringBuilder stringBuffer = new StringBuilder();
		BufferedReader bufferedReader = null;
		try {
			final String[] command = {"lsb_release", "-a"};
			final Process process = Runtime.getRuntime().exec(command);
			bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			bufferedReader.lines().forEach(line -> stringBuffer.append(line).append('\n'));
		} catch (Throwable t) {
			Logger.debug(t, "Error whilst attempting to read distro info.");

		} finally {
			// Null when exec failed before the reader was created, so there is nothing to close.
			if (bufferedReader != null) {
				try {
					bufferedReader.close();
				} catch (Throwable t) {
					Logger.debug(t);
				}
			}
		}

		return stringBuffer.toString();
	}

	/**
	 * Builds the GENERAL document appended to every batch. It holds connection counts from the
	 * saved list, settings, bundled-tool choices, OS properties and the time since the last send.
	 * Where available it also holds display DPI and Linux distro text.
	 */
	private Document createGeneralDetails() {
		
		int totalNumConnections     = 0;
		int numLocalConnections     = 0;
		int numNetworkConnections   = 0;
		int numOtherConnections     = 0;
		int numDirectConnections    = 0;
		int numRsOrClusterConnections = 0;
		int numColouredConnections  = 0;
		final Set<Color> colours = new HashSet<Color>();
		
		// Each saved connection lands in exactly one of local, network or other, and in exactly
		// one of direct or replica-set-or-cluster. Both groups therefore sum to
		// totalNumConnections; three connections with one on localhost and two unmatched give 1, 0
		// and 2.
		for (MongoConnectionInfo connectionInfo : connectionManager.asUriConnectionManager().getConnections()) {

			++totalNumConnections;

			if (isLocalConnection(connectionInfo)) {
				++numLocalConnections;
			}
			else if (isNetworkConnection(connectionInfo)) {
				++numNetworkConnections;
			}
			else {
				++numOtherConnections;
			}
			
			// direct or something else?
			if (ClusterConnectionMode.SINGLE.equals(connectionInfo.resolveClusterConnectionMode())) {
				++numDirectConnections;
			} else {
				++numRsOrClusterConnections;
			}
			
			Color defaultColor = connectionInfo.getColorStore().getDefaultColor();
			Color currentColor = connectionInfo.getColorStore().getColor();
			// A connection counts as coloured when its current colour differs from its default;
			// Objects.equals treats two nulls as equal.
			if (! Objects.equals(currentColor, defaultColor)) {
				++numColouredConnections;
				// The set keeps distinct colours only, so five connections all set to one colour
				// give numColouredConnections 5 and totalNumColours 1.
				colours.add(currentColor);
			}
		}
		
		int totalNumColours = colours.size();

		boolean showConnectionManagerAtStartUp = AppSettings.getInstance().isShowConnectionManagerOnStartup();
		
		// Each flag is true only when the configured executable's type is BUNDLED.
		boolean usingBundledShell = ExecutableType.BUNDLED.equals(Executable.getMongo().getType());
		boolean usingBundledDump = ExecutableType.BUNDLED.equals(Executable.getMongoDump().getType());
		boolean usingBundledRestore = ExecutableType.BUNDLED.equals(Executable.getMongoRestore().getType());
		int numOpenConnections = countNumOpenConnections();
		String eventEdition = AppSupport.loadBuildInfo().getEventEdition();

		// populate initial part of telemetry message
		Document doc = new Document("_id", new ObjectId())
				.append("event", TelemetryEvent.GENERAL.toString())
				.append("app", AppSettings.getInstance().getAnonymousId())
				.append("edition", AppSupport.getEffectiveLicense().getEdition().getFullAppName())
				.append("version", appVersion)
				.append("licenseType", licenseType)
				.append("firstInstalledVersion", AppSettings.getInstance().getFirstInstalledAppVersion())
				.append("os", OperatingSystem.get().toString())
				.append("osName", System.getProperty("os.name", "unknown"))
				.append("osArch", System.getProperty("os.arch", "unknown"))
				.append("osVersion", System.getProperty("os.version", "unknown"))
				.append("checkForUpdates", AppSettings.getInstance().isCheckForUpdates())
				.append("notifyAboutUpdates", AppSettings.getInstance().isCheckForUpdatesCommercial())
				.append("timeSpanMs", System.currentTimeMillis() - lastSend)
				.append("totalNumConnections", totalNumConnections)
				.append("numLocalConnections", numLocalConnections)
				.append("numNetworkConnections", numNetworkConnections)
				.append("numOtherConnections", numOtherConnections)
				.append("numDirectConnections", numDirectConnections)
				.append("numRsOrClusterConnections", numRsOrClusterConnections)
				.append("numColouredConnections", numColouredConnections)
				.append("totalNumColours", totalNumColours)
				.append("showConnectionManagerAtStartUp", showConnectionManagerAtStartUp)
				.append("usingBundledShell", usingBundledShell)
				.append("usingBundledDump", usingBundledDump)
				.append("usingBundledRestore", usingBundledRestore)
				.append("numOpenConnections", numOpenConnections)
				.append("eventEdition", eventEdition);

		// add DPI info
		try {
			// One-element arrays let the lambda, which may only capture effectively final locals,
			// hand its values back. -1 marks a value that was never set.
			final int[] dpiX = {-1};
			final int[] dpiY = {-1};
			final int[] screenWidth = {-1};
			final int[] screenHeight = {-1};

			// syncExec runs the block on the SWT UI thread and waits for it to finish, because
			// display queries belong on that thread. It blocks this send thread, not the UI.
			Display.getDefault().syncExec(() -> {
				dpiX[0] = SwtUtils.getDpiX();
				dpiY[0] = SwtUtils.getDpiY();
				// Display.getCurrent() is usable here only because the block runs on the UI
				// thread.
				screenWidth[0] = Display.getCurrent().getClientArea().width;
				screenHeight[0] = Display.getCurrent().getClientArea().height;
			});

			doc.append("dpi", new Document()
					.append("x", dpiX[0])
					.append("y", dpiY[0]));
			doc.append("screen", new Document()
					.append("w", screenWidth[0])
					.append("h", screenHeight[0]));
		} catch (Throwable t) {
			// If syncExec fails, neither dpi nor screen is added, but the rest of the summary is
			// still returned.
			Logger.debug(t, "Unable to determine DPI.");
		}
		// add Linux distro information
		if (OperatingSystem.isLinux()) {
			doc.append("distroInfo", getLinuxDistroInfo());
		}

		return doc;
	}
	
	private boolean isLocalConnection(MongoConnectionInfo connectionInfo) {
		
		// Connections that do not save secrets are never classed as local. isNetworkConnection has
		// no such check, so they can still count as network.
		if (!connectionInfo.isSaveSecrets()) {
			return false;
		}
		
		// see if first server matches
		String server = connectionInfo.getServerNames().isEmpty()
				? "" : (String) connectionInfo.getServerNames().get(0);
		
		return server.contains("localhost")
				|| server.contains("127.0.0.1")
				|| server.equals("::1")
				;
	}

	/**
	 * Network means the first server name or the full URI string contains one of a fixed list of
	 * hosted-database domain fragments. Matching is plain substring, so a fragment may appear
	 * anywhere in either string.
	 */
	private boolean isNetworkConnection(MongoConnectionInfo connectionInfo) {
		
		List<String> patterns = Lists.newArrayList(
				new String[] {
						"mongodb.com",
						".mongodb.net",
						".mlab.com",
						".dblayer.com",
						".objectrocket.com",
						".objectrocket.net",
						".scalegrid.io",
						".scalegrid.net",
						".digitalocean.com",
						".amazonaws.com",
					}
				);
		
		// A connection with no server names is never network, even if its URI string alone would
		// match a pattern.
		if (0 == connectionInfo.getServerNames().size()) {
			return false;
		}
		
		// see if first server matches
		String server = connectionInfo.getServerNames().isEmpty()
				? "" : (String) connectionInfo.getServerNames().get(0);
		
		// the uri might be empty for some connections.
		String uri = Strings.nullToEmpty(connectionInfo.getUriString());
		
		// The first match returns true; either the first server or the URI matching any one
		// pattern is enough.
		for (String pattern : patterns) {
			if (server.contains(pattern) || uri.contains(pattern)) {
				return true;
			}
		}
		
		return false;
	}
	
	private int countNumOpenConnections() {
		return AppContext.getAppController().getOpenConnectionCount();
	}
	
	/**
	 * Reduces a string to an int: SHA-512 of its bytes in the platform default charset, then
	 * HashCode.asInt takes the first four bytes. Equal strings map to equal values under the same
	 * charset, but different strings can collide.
	 */
	private int hash(String s) {
		return Hashing.sha512().hashBytes(s.getBytes()).asInt();
	}
	
	/**
	 * Combines a snapshot of the pending events with a fresh GENERAL summary into a document
	 * shaped as events followed by an array, with GENERAL last. Any exception is logged and yields
	 * an empty Optional.
	 */
	private Optional<Document> toDocument() {
		
		try {
			
			Document general = createGeneralDetails();
			
			final List tmpEvents;
			
			// Copying under the list's own lock stops a concurrent log call from changing the list
			// mid-copy; later adds go to the live list, not the copy.
			synchronized(events) {
				tmpEvents = new ArrayList(events);
			}

			// Added to the copy only, so the summary never enters the pending list.
			tmpEvents.add(general);
			
			return Optional.of(new Document("events", tmpEvents));
			
		} catch (Throwable t) {
			
			Logger.error(t, "Failed to create telemetry document.");
			
			return Optional.empty();
		}
	}
	
	/**
	 * Runs the same policy check and send as send, immediately.
	 */
	public void forceSend() {
		send();
	}
	
	/**
	 * Entry point for normal sends, where policy wins over the user setting. DisableTelemetry true
	 * clears the list and stops. False sends even if the user setting is off. Absent defers to
	 * isSendAnonymousTelemetryData. Whenever sending is off, pending events are dropped rather
	 * than kept.
	 */
	final void send() {
		
		Boolean disabled = PolicyReader.readBoolean("DisableTelemetry");
		if (Boolean.TRUE.equals(disabled) || (null == disabled && !AppSettings.getInstance().isSendAnonymousTelemetryData())) {
			
			events.clear();
			return;
		}
		
		// With nothing queued, no request is made at all, not even the general summary.
		if (events.isEmpty()) {
			return;
		}

		doSend();
	}
	
	/**
	 * Skips the policy and empty checks, so a send is always attempted for the setting change,
	 * along with anything else still queued.
	 */
	public void sendTelemetryEnabled() {
		
		log(TelemetryEvent.TELEMETRY_ENABLED);

		doSend();
	}
	
	public void sendTelemetryDisabled() {
		
		// Same path as sendTelemetryEnabled, so the disabling event itself is still posted before
		// later sends are gated off.
		log(TelemetryEvent.TELEMETRY_DISABLED);

		doSend();
	}
	
	/**
	 * Each call starts its own thread, so the caller never waits on the network, and overlapping
	 * calls each take their own snapshot.
	 */
	private void doSend() {
		
		new Thread(() -> {
			
			try {
				
				Optional<Document> od = toDocument();
				
				// Cleared after the snapshot, whether or not a document could be built.
				events.clear();
				
				if (od.isPresent()) {
					
					String json = od.get().toJson(JsonWriterSettings.builder().indent(true).build());
					Logger.debug("Sending: " + json);
					
			        // The whole JSON batch travels as a single form field, td, URL-encoded as
			        // UTF-8.
			        String urlParameters = "td=" + URLEncoder.encode(json, "UTF-8");
			        
			        HttpURLConnection sendTelemetry = (HttpURLConnection) UrlConnections.openSecureConnection(TELEMETRY_SERVER_URL);
			        sendTelemetry.setRequestMethod("POST");
			        
			        sendTelemetry.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			        // URL-encoded text is ASCII only, so its character count equals the number of
			        // bytes writeBytes sends below.
			        sendTelemetry.setRequestProperty("Content-Length", String.valueOf(urlParameters.length()));
			        sendTelemetry.setDoOutput(true);
			        sendTelemetry.setDoInput(true);
			        
			        DataOutputStream os = null;
			        try {
						// Closing completes the request body; it happens in finally so the stream
						// is released even if writing throws.
						os = new DataOutputStream(sendTelemetry.getOutputStream());
						os.writeBytes(urlParameters);
					} finally {
						if (os != null) {
							os.close();
						}
					}

			        // getResponseCode completes the exchange and reads the status; anything other
			        // than 200 is logged together with the response message.
			        int res = sendTelemetry.getResponseCode();
			        if (res != HTTP_OK) {
			        	Logger.error("Response not OK: " + res + " " + sendTelemetry.getResponseMessage());
			         }
				}
				
			} catch (Throwable t) {
				
				// Network and I/O failures are only logged; the batch is not re-queued.
				Logger.error(t, "Failed to send telemetry data");
				
			} finally {

				// Set in finally, so the next summary's timeSpanMs counts from this attempt
				// whether it succeeded or failed.
				lastSend = System.currentTimeMillis();
			}
			
		}).start();
	}
	

	
	/**
	 * Starts periodic sending by scheduling a SendTask bound to this instance on the daemon timer.
	 * Without the 3t.useDebugInterSendSleepTime system property, the first run comes after 20,000
	 * ms and then every 1,800,000 ms. With the property present, whatever its value, both are
	 * 5,000 ms. Each call adds another task to the same timer.
	 */
	public void run() {
		
		int INTER_SEND = System.getProperties().containsKey("3t.useDebugInterSendSleepTime")
				? DEBUG_INTER_SEND_SLEEP_TIME
				: INTER_SEND_SLEEP_TIME;
		
		// The first delay follows the chosen period: debug mode reuses 5,000 ms instead of the
		// normal 20,000 ms.
		int FIRST_SEND = INTER_SEND == DEBUG_INTER_SEND_SLEEP_TIME
				? DEBUG_INTER_SEND_SLEEP_TIME
				: FIRST_SEND_SLEEP_TIME;
		
		timer.schedule(new SendTask(this), FIRST_SEND, INTER_SEND);
	}
}
