/*
 * Holds the application's user settings in memory and persists them as one serialised map stored
 * in a single zip entry. load opens the zip and picks the first known properties entry. It hands
 * the decoded map to fillFromMap, which applies each key only when the file's stored format
 * version is high enough and migrates older keys. If reading fails or a migration asks for it,
 * load writes the file straight back. save builds the map with toMap, always stamping
 * CURRENT_VERSION, and replaces the file. A static instance serves the app, and readStored builds
 * a read-only copy from the same path to pull stored values back in.
 */
package t3.utils.settings;

import com.google.common.base.Strings;
import com.google.common.collect.Sets;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.BufferedOutputStream;
import java.io.InputStream;
import java.net.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.apache.commons.lang3.EnumUtils;
import org.apache.commons.lang3.SystemUtils;
import org.eclipse.swt.graphics.RGB;
import org.pmw.tinylog.Logger;

import t3.common.license.Version;
import t3.common.lic.jar.JarSignatureVerifier;
import t3.dataman.notification.NotificationKind;
import app.utils.AppSupport;
import app.utils.OperatingSystem;
import app.utils.TextUtils;
import app.utils.XmlUtils;
import t3.utils.stats.Telemetry;
import t3.utils.ui.SwtUtils;
import app.utils.document.FieldType;
import app.utils.export.OutputFormat;
import app.utils.ColorUtils;
import t3.utils.gui.chart.FxSmokeTest;
import t3.utils.proxy.ProxyConfig;
import t3.utils.proxy.ProxyProtocol;

public class AppSettings {

	/**
	 * Location of the zip file; when it is null, load and save log an error and return false
	 * without touching disk.
	 */
	private final Path path;
	/**
	 * When false, save returns false at once; readStored relies on this so its throwaway copies
	 * can never overwrite the file.
	 */
	private final boolean writable;
	/**
	 * Format version read from the file, which gates every versioned block in fillFromMap. It
	 * stays 0 when the file has no version key, and save never raises it, so getOriginalVersion
	 * reports what was on disk.
	 */
	private int propertiesVersion = 0;
	/**
	 * Set by load to true whenever reading the file failed, even when load then wrote defaults
	 * successfully.
	 */
	private boolean isNew = false;
	private boolean installationIdCreated = false;
	/**
	 * Raised by fillFromMap when it generates data that must reach disk, or by setModified; load
	 * checks it after reading and rewrites the file when it is set.
	 */
	private boolean needsSave = false;

	private static final String VERSION_KEY = "VERSION";
	private static final String PROPERTIES_FILE_VERSION_KEY = "PropertiesFileVersion";
	/**
	 * Written into every saved file. A new key gated in fillFromMap needs this raised to at least
	 * the gate's number, otherwise files saved by this code would skip reading that key.
	 */
	public static final Integer CURRENT_VERSION = 41;

	private static final String ACCEPTED_EULA_VERSIONS_KEY = "acceptedEulaVersions";
	/**
	 * The accepted-EULA set is the only key fillFromMap requires; a file without it fails to load.
	 */
	private Set<String> acceptedEulaVersions = new HashSet<>();

	private static final String CHECK_FOR_UPDATES_KEY = "checkForUpdates";
	private boolean checkForUpdates = true;

	private static final String ENCODING_UUID_KEY = "EncodingLUUID";
	/**
	 * Holds one of the codes decoded by getEncodingUuidType; null or unknown codes read back as
	 * RAW.
	 */
	private String encodingUuid = "RAWUUID";

	private static final String ANONYMOUS_ID_KEY = "AnonymousID";
	/**
	 * Null until loaded or generated; toMap generates one when it is still empty, so every saved
	 * file carries an ID.
	 */
	private String anonymousId = null;

	private static final String INIT_NUM_DOCS_KEY = "initNumDocsInDocsView";
	private int initNumDocsInDocsView = 50;

	/**
	 * Legacy key, read only as migration input in fillFromMap and never written by toMap.
	 */
	@Deprecated
	private static final String USE_MEGA_SHELL_ON_PATH_KEY = "useMegaShellExecutableOnPath";
	/**
	 * Legacy key whose stored path seeds the shell tool's user-specified executable during
	 * migration; toMap never writes it.
	 */
	@Deprecated
	private static final String MEGA_SHELL_EXECUTABLE_PATH_KEY = "megaShellExecutablePath";
	private static final String MEGA_SHELL_LOAD_RESOURCE_FILE_KEY ="megaShellLoadResourceFile";
	/**
	 * Stored under the load-resource-file key. Files of version 4 or later that lack the key get
	 * true, while files older than version 4 keep false.
	 */
	private boolean useMongoRcFile = false;

	private static final String MEGA_SHELL_ENTER_EXECUTES_KEY ="megaShellEnterExecutes";
	private boolean megaShellEnterExecutes = true;

	private static final String DEF_COLL_VIEW_KEY = "defCollView";
	/**
	 * Files of version 4 or later without this key get TREE_VIEW instead; a present but non-string
	 * value leaves this TABLE_VIEW default.
	 */
	private DocsSettings defaultDocumentsView = DocsSettings.TABLE_VIEW;

	private static final String DATE_DISPLAY_TZ_KEY ="dateDisplayTZ";
	private String dateDisplayTimeZone = "UTC";

	private static final String DATE_DISPLAY_FORMAT_KEY ="dateDisplayFormat";
	private DateFormatStyle dateDisplayFormat = DateFormatStyle.ISO;

	private static final String CHECK_FOR_UPDATES_COMMERCIAL_KEY = "checkForUpdatesCommercial";
	private boolean checkForUpdatesCommercial = true;

	private static final String SHOW_PROJECTION_SORT_KEY ="showProjectionSort";
	private boolean showProjectionSort = true;

	private static final String SHOW_TYPE_ICONS_TREE_VIEW_KEY ="showTypeIconsTreeView";
	private boolean showTypeIconsTreeView = true;

	private static final String STARTUP_WITH_CM_KEY = "startupWithCM";
	/**
	 * load sets this to false on Windows and Mac before reading, so only other systems keep true
	 * unless the file stores a value.
	 */
	private boolean showConnectionManagerOnStartup = true;

	private static final String KEYS_SORT_ORDER_KEY = "keysSortOrder";
	/**
	 * Only the exact string "alpha" counts as alphabetical; any other stored value reads as
	 * natural order.
	 */
	private String keysSortOrder = "natural";

	private static final String JSON_VIEW_FORMAT_KEY = "jsonViewFormat";
	/**
	 * One of "shell", "mongoexport" or "simple"; getJsonViewFormat treats any other value as
	 * "shell".
	 */
	private String jsonViewFormat = "shell";

	private static final String AUTO_EXPAND_FIRST_DOC_KEY = "autoExpandFirstDoc";
	private boolean autoExpandFirstDoc = false;

	private static final String SHOW_TYPE_ICONS_TABLE_VIEW_KEY ="showTypeIconsTableView";
	private boolean showTypeIconsTableView = true;

	private static final String ALLOW_MULTIPLE_COLLECTION_TABS_KEY = "allowMultipleCollectionTabs";
	private boolean allowMultipleCollectionTabs = true;

	private static final String INTELLI_SHELL_RETAIN_RESULT_TABS_KEY = "IntelliShellRetainPreviousResultTabs";
	/**
	 * These two keys and the auto-activation key feed intelliShell: retain-tabs maps to sidebar
	 * visibility, raw output to compact mode, and auto-activation to toolbar visibility.
	 */
	private static final String INTELLI_SHELL_SHOW_RAW_OUTPUT_KEY = "IntelliShellShowRawShellOutput";

	private static final String MAX_NUMBER_BACK_OPS_KEY ="maxNumberBackOps";
	private int maxNumBackOps = 5;

	/**
	 * Restored in fillFromMap through its update methods with false as the second argument and
	 * saved in toMap through its getters.
	 */
	private final ViewOptions intelliShell = new ViewOptions();

	/**
	 * Neither this nor metaSettings is part of the stored map; load calls reload on both only
	 * after it succeeds.
	 */
	private final DontAskAgain reloadableSettings = new DontAskAgain();
	private final WindowLayoutStore metaSettings = new WindowLayoutStore();

	private static final String TASK_MONITOR_FILTER_OPS_KEY = "taskMonitorFilterOps";
	/**
	 * Holds OperationType names and is persisted as one string joined with OP_SEPARATOR.
	 */
	private final Set<String> taskMonitorFilterOps = new HashSet<>();

	private static final String OP_SEPARATOR = ";";

	private static final String TASK_MONITOR_AUTO_REFRESH_PERIOD_KEY = "taskMonitorAutoRefreshPeriod";
	private int taskMonitorAutoRefreshPeriod = 8000;

	private static final String TASK_MONITOR_SLOW_DEFINITION_KEY = "taskMonitorSlowDefinition";
	private int taskMonitorSlowDefinition = 3;

	private static final String EDITOR_FONT_NAME_KEY = "editorFontName";
	private String editorFontName;

	private static final String EDITOR_FONT_STYLE_KEY = "editorFontStyle";
	/**
	 * Starts at -1, the same value as NOT_SET, until the file or a setter supplies a style.
	 */
	private int editorFontStyle = -1;

	private static final String EDITOR_FONT_HEIGHT_KEY = "editorFontHeight";
	private int editorFontHeight = -1;

	private static final String UNCHECKED_IMPORT_SOURCES_KEY = "uncheckedImportSources";
	/**
	 * Persisted as one comma-joined string and split on commas when read back.
	 */
	private Set<String> uncheckedImportSources = new HashSet<>();

	@Deprecated private static final String SHELL_EXECUTABLE_PATH_SOURCE_KEY = "shellExecutablePathSource";

	private static final String SERVER_STATUS_PERIOD_MILLIS_KEY = "serverStatusPeriodMillis";
	/**
	 * Stays 0 unless a file of version 24 or later stores a value.
	 */
	private int serverStatusPeriodMillis;

	private static final String SERVER_STATUS_SELECTED_CHARTS_KEY = "serverStatusSelectedCharts";
	private final Set<String> serverStatusSelectedCharts = new HashSet<>();

	private static final String SHOW_DB_IN_COLLECTIONS_TAB_KEY = "showDbInCollectionsTab";
	private boolean showDbInCollectionsTab;

	private static final String HAS_IMPORTED_EXTERNAL_CONNECTIONS_KEY = "hasImportedExternalConnections";
	private boolean hasImportedExternalConnections;

	private static final String FIRST_INSTALLED_APP_VERSION_KEY = "firstInstalledAppVersion";
	private String firstInstalledAppVersion;

	private static final String SEND_ANONYMOUS_TELEMETRY_KEY = "sendAnonymousTelemetryDataFV32";
	private boolean sendAnonymousTelemetryData = true;

	private static final String THEME_COLOR_KEY = "themeColor";
	/**
	 * Empty means no custom colour; toMap then omits the key, so a reload also yields empty.
	 */
	private Optional<RGB> themeColor = Optional.empty();

	private static final String IS_JAVA_FX_ENABLED_KEY = "isJavaFxEnabled";
	/**
	 * Empty until the file or isJavaFxEnabled fills it; once filled, toMap persists the value.
	 */
	private Optional<Boolean> javaFxEnabled = Optional.empty();

	private static final String IS_WELCOME_PAGE_ENABLED_KEY = "isWelcomePageEnabled";
	private boolean welcomePageEnabled = true;

	@Deprecated
	private static final String TOOL_EXECUTABLE_PATH_MAP_KEY = "toolExecutablePathMap";
	private static final String TOOL_EXECUTABLE_SOURCE_MAP_KEY = "toolExecutableSourceMap";
	/**
	 * Maps a tool name to an ExecutableType properties key; that source picks which entry of
	 * toolExecutablePaths is active for the tool.
	 */
	private Map<String, String> toolExecutableSources = new HashMap<>();

	private static final String DEFAULT_ID_TYPE_KEY = "defaultIdType";
	private IdFormat defaultIdType = IdFormat.NONE;

	private static final String READ_ONLY_LOCK_PRESET_KEY = "readOnlyLockPreset";
	private boolean readOnlyLockPreset = false;

	private static final String DISMISSED_NOTIFICATIONS_KEY = "dismissedNotifications";
	/**
	 * Persisted as a map of enum names to version strings and parsed back by
	 * loadDismissedNotifications.
	 */
	private final Map<NotificationKind, Version> dismissedNotifications = new HashMap<>();

	private static final String TOOL_EXECUTABLE_PATH_KEY = "toolExecutablePath";
	/**
	 * Keyed by Executable.makeKey(tool, source), so a tool keeps one stored executable per source
	 * type, and switching its source leaves the others in place.
	 */
	private Map<String, String> toolExecutablePaths = new HashMap<>();

	private static final String SHELL_MONGO_RC_FILE_PATH_KEY ="shellMongoRcFilePath";
	/**
	 * Stays empty unless set, loaded from a file of version 30 or later, or found by fillFromMap
	 * as the resource file in the user's home directory.
	 */
	private String mongoRcFilePath = "";

	private static final String RETAIN_PREV_AGGREGATION_TABS_KEY ="retainPrevAggregationResultTabs";
	private static final String RETAIN_PREV_MAP_REDUCE_TABS_KEY ="retainPrevMapReduceResultTabs";
	private boolean retainPrevAggregationResultTabs = true;
	private boolean retainPrevMapReduceResultTabs = true;

	private static final String NUM_COLS_DOCS_VIEW_KEY ="numColsDocsView";
	private int numColsDocsView = 100;

	private static final String EPOCH_LAST_NON_COMM_REMINDER_KEY ="epochMilliOfLastNonCommReminder";
	/**
	 * Zero means the reminder was never marked shown, so getTimeSinceLastNonCommReminder measures
	 * from the epoch and easily passes the 30-day check.
	 */
	private long epochMilliOfLastNonCommReminder = 0;

	private static final String APP_START_COUNTER_KEY ="appStartCounterForNonCommReminder";
	private int appStartCounterForNonCommReminder = 0;

	private static final String DEFAULT_COLLECTION_VIEW_TYPE_KEY ="defaultCollectionViewType";
	private ViewMode defaultCollectionViewType = ViewMode.COLLECTION_VIEW;

	private static final String NUM_CHILDREN_TREE_VIEW_KEY ="numChildrenTreeView";
	private int numChildrenTreeView = 100;

	public final static int NOT_SET = -1;

	private static final String DISABLE_BACKGROUND_UPDATER_KEY ="disableBackgroundUpdater";
	private boolean disableBackgroundUpdater = false;

	private static final String TASK_MONITOR_EXPIRED_OPS_TIMEOUT_KEY = "taskMonitorExpiredOperationsTimeout";
	private int taskMonitorExpiredOperationsTimeout = 30;
	private static final String EXPAND_EMBEDDED_FIELDS_TABLE_VIEW_KEY ="expandEmbeddedFieldsTableView";
	private boolean expandEmbeddedFieldsTableView = false;

	private static final String INTELLI_SHELL_AUTO_ACTIVATION_KEY = "IntelliShellAutoActivationStatus";

	private static final String PROXY_PROTOCOL_KEY ="proxyProtocol";
	/**
	 * The proxy fields are turned into a ProxyConfig by getProxySettings and only take effect in
	 * getProxy while proxyEnabled is true.
	 */
	private String proxyProtocol = "";
	
	private static final String PROXY_HOST_KEY ="proxyHost";
	private String proxyHost = "";
	
	private static final String PROXY_PORT_KEY ="proxyPort";
	private int proxyPort = 0;
	
	private static final String PROXY_ENABLED_KEY ="proxyEnabled";
	private boolean proxyEnabled = false;

	private static final String USER_FIRST_NAME_KEY = "userFirstName";
	private String userFirstName;

	private static final String USER_LAST_NAME_KEY = "userLastName";
	private String userLastName;

	private static final String USER_EMAIL_KEY = "userEmail";
	private String userEmail;

	private static final String EDITOR_TAB_WIDTH_KEY = "editorTabWidth";
	private int editorTabWidth = 4;

	private static final String SHOW_TYPE_COLORS_TREE_VIEW_KEY = "showTypeColorsTreeView";
	private boolean showTypeColorsTreeView = false;
	private static final String SHOW_TYPE_COLORS_TABLE_VIEW_KEY = "showTypeColorsTableView";
	private boolean showTypeColorsTableView = false;
	private static final String TYPE_COLOR_SLOTS_KEY = "typeColorSlots";
	/**
	 * Packed colours used in parallel with typeColorAssignments: the type at index i of that list
	 * takes the colour at index i here. The orange and yellow entries use different values on
	 * Windows.
	 */
	private List<Integer> typeColorSlots = new ArrayList<>(Arrays.asList(
		ColorUtils.packRgb(215, 83, 75),							// red
		OperatingSystem.isWindows() ? ColorUtils.packRgb(200, 130, 48) : ColorUtils.packRgb(210, 140, 58),	// orange
		OperatingSystem.isWindows() ? ColorUtils.packRgb(226, 192, 84) : ColorUtils.packRgb(241, 207, 99),	// yellow
		ColorUtils.packRgb(87, 168, 66),							// green
		ColorUtils.packRgb(56, 158, 204),							// blue
		ColorUtils.packRgb(177, 121, 190)							// purple
	));
	private static final String TYPE_COLOR_ASSIGNMENTS_KEY = "typeColorAssignments";
	/**
	 * Index i of this list names the field type coloured by typeColorSlots at index i; types not
	 * listed get no colour.
	 */
	private List<FieldType> typeColorAssignments = new ArrayList<>(Arrays.asList(
		FieldType.NUMBER,
		FieldType.NUMBER_LONG,
		FieldType.NUMBER_INT,
		FieldType.STRING,
		FieldType.OBJECT,
		FieldType.NUMBER_DECIMAL
	));

	private static final String TRIALS_FOR_VERSIONS_KEY = "trialsForVersions";
	/**
	 * Stores Version.toMajorMinorString values as plain strings; getLatestTrialVersion parses them
	 * back and drops any it can't parse.
	 */
	private Set<String/*Version.toMajorMinorString*/> trialsForVersions = new HashSet<>();

	private static final String IS_LICENSE_TAMPERED_KEY = "isLicenseTampered";
	private boolean licenseTampered = false;

	private static final String WHATS_NEW_HIGHEST_VERSION_KEY = "whatsNewHighestVersionShown";
	private String whatsNewHighestVersion = null;

	private static final String TRIAL_PROMPT_VERSION_KEY = "trialPromptVersion";
	private String trialPromptVersion = null;

	/**
	 * Listeners registered here stay with this object, so an instance replaced by loadOrCreate
	 * keeps the listeners of the old one.
	 */
	private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		propertyChangeSupport.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		propertyChangeSupport.removePropertyChangeListener(listener);
	}

	/**
	 * Passing null as both old and new value makes PropertyChangeSupport fire on every call, since
	 * it only suppresses events whose equal values are non-null. Listeners must match the exact
	 * names the setters use, which don't always match the field names.
	 */
	private void firePropertyChanged(String propertyName) {
		propertyChangeSupport. firePropertyChange(propertyName, null, null);
	}

	/**
	 * Returns whatever loadOrCreate last installed; until then it is an unloaded default built for
	 * the app-directory file.
	 */
	public static AppSettings getInstance() {
		return instance;
	}

	public AppSettings() {
		// Uses the "properties.dat" file resolved in the application directory and allows saving.
		this(AppSupport.resolveInAppDirectory("properties.dat"));
	}

	public AppSettings(Path path) {
		this(path, true);
	}

	public AppSettings(Path path, boolean writable) {
		this.path = path;
		this.writable = writable;
	}

	/**
	 * The default instance is built during class initialisation but not loaded; loadOrCreate
	 * replaces it with one that has read the file.
	 */
	private static AppSettings instance = new AppSettings();

	@SuppressWarnings("unchecked")
	private boolean fillFromMap(Map<String, Object> map) {
		// Fails before any field changes when the map lacks the required accepted-EULA key, so
		// load treats the file as unreadable and rewrites defaults.
		final Set<String> missingKeys = SetUtils.subtractKeys(Sets.newHashSet(ACCEPTED_EULA_VERSIONS_KEY), map);
		if (!missingKeys.isEmpty()) {
			Logger.error("App properties has missing fields: " + missingKeys);
			return false;
		}

		// An old-style VERSION entry of "1.0.0" forces update checks on; any other VERSION value
		// takes the stored check-for-updates flag.
		if (map.containsKey(VERSION_KEY)) {
			if (((String) map.get(VERSION_KEY)).equals("1.0.0"))
				this.checkForUpdates = true;
			else
				this.checkForUpdates = (Boolean) map.get(CHECK_FOR_UPDATES_KEY);
		}

		acceptedEulaVersions = (Set<String>) map.get(ACCEPTED_EULA_VERSIONS_KEY);

		// Without this key the field keeps its current value, 0 for a fresh instance, so only the
		// ungated keys below are read.
		if (map.containsKey(PROPERTIES_FILE_VERSION_KEY))
			this.propertiesVersion = (Integer) map.get(PROPERTIES_FILE_VERSION_KEY);

		// Every block from here on follows the same rule: its keys are read only when the stored
		// version reaches the block's number, and older files keep field defaults.
		if (this.propertiesVersion >= 1) {
			this.checkForUpdates = (Boolean) map.get(CHECK_FOR_UPDATES_KEY);
			this.encodingUuid = (String) map.get(ENCODING_UUID_KEY);

			//Mandate showProjectionSort option.
			this.showProjectionSort = true;
		}

		// Files older than version 2, or with no stored ID, get a new ID from
		// createInstallationId, and the file is marked for rewriting.
		if (this.propertiesVersion >= 2) {
			Object anonymousIdValue = map.get(ANONYMOUS_ID_KEY);
			if (null != anonymousIdValue) {
				this.anonymousId = (String) anonymousIdValue;
				Logger.debug("Installation ID: " + anonymousIdValue);
			} else {
				createInstallationId();
				// Force properties.dat to be rewritten so we can persist the new ID
				this.needsSave = true;
			}
		}
		else {
			createInstallationId();
			// Force properties.dat to be rewritten so we can persist the new ID
			this.needsSave = true;
		}

		// From version 3 a missing key resets the value to 50 explicitly.
		if (this.propertiesVersion >= 3) {
			if(map.containsKey(INIT_NUM_DOCS_KEY))
				this.initNumDocsInDocsView = (Integer) map.get(INIT_NUM_DOCS_KEY);
			else
				this.initNumDocsInDocsView = 50;
		}

		// Kept as a local so the later tool-executable section can seed the shell tool's
		// user-specified path from this legacy key.
		String megaShellExecutablePath = null;
		if (this.propertiesVersion >= 4) {
			if(map.containsKey(MEGA_SHELL_EXECUTABLE_PATH_KEY))
				megaShellExecutablePath = Strings.nullToEmpty((String) map.get(MEGA_SHELL_EXECUTABLE_PATH_KEY)).trim();
			if (map.containsKey(MEGA_SHELL_LOAD_RESOURCE_FILE_KEY))
				this.useMongoRcFile = (Boolean) map.get(MEGA_SHELL_LOAD_RESOURCE_FILE_KEY);
			else
				this.useMongoRcFile = true;
			if (map.containsKey(MEGA_SHELL_ENTER_EXECUTES_KEY))
				this.megaShellEnterExecutes = (Boolean) map.get(MEGA_SHELL_ENTER_EXECUTES_KEY);
			else
				this.megaShellEnterExecutes = true;
			// Example: with version 4 and no key the view becomes TREE_VIEW; with the key holding
			// a non-string value it stays TABLE_VIEW; with a string value it is parsed by
			// DocsSettings.fromPropertiesString.
			if (map.containsKey(DEF_COLL_VIEW_KEY)) {
				Object value = map.get(DEF_COLL_VIEW_KEY);
				if (value instanceof String)
					this.defaultDocumentsView = DocsSettings.fromPropertiesString((String) value);
			}
			else
				this.defaultDocumentsView = DocsSettings.TREE_VIEW;
		}

		if (this.propertiesVersion >= 5) {
			if (map.get(DATE_DISPLAY_TZ_KEY) instanceof String)
				this.dateDisplayTimeZone = (String) map.get(DATE_DISPLAY_TZ_KEY);
			if (map.get(DATE_DISPLAY_FORMAT_KEY) instanceof String) {
				this.dateDisplayFormat = DateFormatStyle.fromString((String) map.get(DATE_DISPLAY_FORMAT_KEY));
			}
		}

		// Files older than version 6 copy the plain update-check flag, so the commercial flag
		// starts out matching it.
		if (this.propertiesVersion >= 6) {
			this.checkForUpdatesCommercial = (Boolean) map.get(CHECK_FOR_UPDATES_COMMERCIAL_KEY);
		}
		else {
			this.checkForUpdatesCommercial = this.checkForUpdates;
		}

		if (this.propertiesVersion >= 7) {
			if(map.containsKey(SHOW_PROJECTION_SORT_KEY))
				this.showProjectionSort = (Boolean) map.get(SHOW_PROJECTION_SORT_KEY);
			if(map.containsKey(SHOW_TYPE_ICONS_TREE_VIEW_KEY))
				this.showTypeIconsTreeView = (Boolean) map.get(SHOW_TYPE_ICONS_TREE_VIEW_KEY);
		}

		if (this.propertiesVersion >= 9) {
			if(map.containsKey(STARTUP_WITH_CM_KEY))
				this.showConnectionManagerOnStartup = (Boolean) map.get(STARTUP_WITH_CM_KEY);
		}

		if (this.propertiesVersion >= 11) {
			if(map.containsKey(KEYS_SORT_ORDER_KEY))
				this.keysSortOrder = (String) map.get(KEYS_SORT_ORDER_KEY);
		}

		if (this.propertiesVersion >= 12) {
			if(map.containsKey(JSON_VIEW_FORMAT_KEY))
				this.jsonViewFormat = (String) map.get(JSON_VIEW_FORMAT_KEY);
		}

		if (this.propertiesVersion >= 13) {
			if(map.containsKey(AUTO_EXPAND_FIRST_DOC_KEY))
				this.autoExpandFirstDoc = (Boolean) map.get(AUTO_EXPAND_FIRST_DOC_KEY);
		}

		if (this.propertiesVersion >= 14) {
			if(map.containsKey(SHOW_TYPE_ICONS_TABLE_VIEW_KEY))
				this.showTypeIconsTableView = (Boolean) map.get(SHOW_TYPE_ICONS_TABLE_VIEW_KEY);

			if (map.containsKey(ALLOW_MULTIPLE_COLLECTION_TABS_KEY))
				this.allowMultipleCollectionTabs = (Boolean) map.get(ALLOW_MULTIPLE_COLLECTION_TABS_KEY);
		}

		if (this.propertiesVersion >= 15) {
			if (map.containsKey(INTELLI_SHELL_RETAIN_RESULT_TABS_KEY)) {
				intelliShell.updateSidebarVisible((Boolean) map.get(INTELLI_SHELL_RETAIN_RESULT_TABS_KEY), false);
			}

			if (map.containsKey(INTELLI_SHELL_SHOW_RAW_OUTPUT_KEY)) {
				intelliShell.updateCompact((Boolean) map.get(INTELLI_SHELL_SHOW_RAW_OUTPUT_KEY), false);
			}
		}

		if (this.propertiesVersion >= 17) {
			if (map.containsKey(MAX_NUMBER_BACK_OPS_KEY)) {
				try{
					this.maxNumBackOps = (Integer)map.get(MAX_NUMBER_BACK_OPS_KEY);
				}catch(Exception ignored){ }
			}
		}

		// Stays true unless a stored filter string is split and walked without error, so a missing
		// key, an older file or a failed cast all end up with the default operations.
		boolean addDefaultOps = true; //failsafe
		if(this.propertiesVersion >= 18){
			if( map.containsKey(TASK_MONITOR_FILTER_OPS_KEY) ){
				try{
					// Blank pieces are skipped and unknown names are logged and dropped. Example:
					// a stored value "a;;b" splits into three pieces; the empty middle piece is
					// ignored, and "a" and "b" are kept only if OperationType.fromString
					// recognises them. An empty stored string yields no filters and still counts
					// as parsed.
					final String[] ops = ((String)map.get(TASK_MONITOR_FILTER_OPS_KEY)).split(OP_SEPARATOR);
					for (String opName : ops) {
						if (!TextUtils.isBlank(opName)) {
							OperationType operation = OperationType.fromString(opName);
							if (operation != null) {
								taskMonitorFilterOps.add(operation.name);
							}
							else {
								Logger.error("AppProperties.fillFromMap(): unknown option '" + opName + "'.");
							}
						}
					}
					addDefaultOps = false;
				}catch(Exception ignored){ }
			}
		}

		// Adds the seven default operation types; the set is not cleared first, so these join any
		// names already present.
		if(addDefaultOps){
			addTaskMonitorFilter(OperationType.OP_NONE);
			addTaskMonitorFilter(OperationType.OP_INSERT);
			addTaskMonitorFilter(OperationType.OP_UPDATE);
			addTaskMonitorFilter(OperationType.OP_QUERY);
			addTaskMonitorFilter(OperationType.OP_GETMORE);
			addTaskMonitorFilter(OperationType.OP_REMOVE);
			addTaskMonitorFilter(OperationType.OP_KILLCURSORS);
		}

		if (this.propertiesVersion >= 19){
			if( map.containsKey(TASK_MONITOR_AUTO_REFRESH_PERIOD_KEY) ){
				try{
					this.taskMonitorAutoRefreshPeriod = (Integer)map.get(TASK_MONITOR_AUTO_REFRESH_PERIOD_KEY);
				}catch (Exception ignored){}
			}
		}

		if (this.propertiesVersion >= 20){
			if( map.containsKey(TASK_MONITOR_SLOW_DEFINITION_KEY)){
				try{
					this.taskMonitorSlowDefinition = (Integer)map.get(TASK_MONITOR_SLOW_DEFINITION_KEY);
				}catch (Exception ignored){}
			}
		}

		if (this.propertiesVersion >= 22) {
			if (map.containsKey(EDITOR_FONT_NAME_KEY)) {
				try {
					this.editorFontName = (String) map.get(EDITOR_FONT_NAME_KEY);
				} catch (Exception ignored) { }
			}

			if (map.containsKey(EDITOR_FONT_STYLE_KEY)) {
				try {
					this.editorFontStyle = (int) map.get(EDITOR_FONT_STYLE_KEY);
				} catch (Exception ignored) { }
			}

			if (map.containsKey(EDITOR_FONT_HEIGHT_KEY)) {
				try {
					this.editorFontHeight = (int) map.get(EDITOR_FONT_HEIGHT_KEY);
				} catch (Exception ignored) { }
			}
		}

		if (this.propertiesVersion >= 23){
			if( map.containsKey(UNCHECKED_IMPORT_SOURCES_KEY)){
				try{
					Arrays.asList(((String)map.get(UNCHECKED_IMPORT_SOURCES_KEY)).split(",")).forEach(uncheckedImportSources::add);
					Logger.debug("Unchecked import sources: " + uncheckedImportSources);
				}catch (Exception ignored){}
			}
		}

		// Decides the shell tool's executable source for files of version 24 or later: an explicit
		// stored source wins, then BUNDLED when the bundled executable is available, then the
		// legacy on-path flag. Otherwise the value stays null and the tool gets no source entry.
		ExecutableType shellSourceType = null;
		if (this.propertiesVersion >= 24){
			if (map.containsKey(SHELL_EXECUTABLE_PATH_SOURCE_KEY)) {
				try {
					// A stored name that valueOf doesn't recognise is swallowed and leaves the
					// source null.
					shellSourceType = ExecutableType.valueOf((String)map.get(SHELL_EXECUTABLE_PATH_SOURCE_KEY));
				} catch (Exception ignored) {
				}
			}
			else if (Executable.getMongo().isAvailable()) {
				shellSourceType = ExecutableType.BUNDLED;
			}
			else if (map.containsKey(USE_MEGA_SHELL_ON_PATH_KEY)) {
				try {
					// true maps to ON_PATH and false to USER_SPECIFIED; a value that can't be cast
					// also falls back to USER_SPECIFIED.
					shellSourceType = (boolean)map.get(USE_MEGA_SHELL_ON_PATH_KEY) ?
						ExecutableType.ON_PATH : ExecutableType.USER_SPECIFIED;
				} catch (Exception ignored) {
					shellSourceType = ExecutableType.USER_SPECIFIED;
				}
			}

			if (map.containsKey(SHOW_DB_IN_COLLECTIONS_TAB_KEY))
				this.showDbInCollectionsTab = (Boolean) map.get(SHOW_DB_IN_COLLECTIONS_TAB_KEY);

			// Both server-status values share one try: if the period can't be read, the charts are
			// left untouched. If the charts value is missing, the set has already been cleared and
			// stays empty.
			try{
				this.serverStatusPeriodMillis = (Integer)map.get(SERVER_STATUS_PERIOD_MILLIS_KEY);
				this.serverStatusSelectedCharts.clear();
				this.serverStatusSelectedCharts.addAll((Set<String>)map.get(SERVER_STATUS_SELECTED_CHARTS_KEY));
			}
			catch(Exception ignore){ }

			if (map.containsKey(HAS_IMPORTED_EXTERNAL_CONNECTIONS_KEY))
				this.hasImportedExternalConnections = (Boolean) map.get(HAS_IMPORTED_EXTERNAL_CONNECTIONS_KEY);
		}

		if (this.propertiesVersion >= 25) {
			if (map.containsKey(FIRST_INSTALLED_APP_VERSION_KEY)) {
				try {
					this.firstInstalledAppVersion = (String) map.get(FIRST_INSTALLED_APP_VERSION_KEY);
				} catch (Exception ignored) { }
			}

			// Only touches telemetry when at least one of the two keys exists; a failed cast
			// resets it to true.
			if (map.containsKey(SEND_ANONYMOUS_TELEMETRY_KEY) || map.containsKey(CHECK_FOR_UPDATES_COMMERCIAL_KEY)) {
				try {
					if (map.containsKey(SEND_ANONYMOUS_TELEMETRY_KEY)) {
						this.sendAnonymousTelemetryData = (Boolean) map.get(SEND_ANONYMOUS_TELEMETRY_KEY);
					}
					// Fall back to the commercial update check setting
					else if (map.containsKey(CHECK_FOR_UPDATES_COMMERCIAL_KEY)) {
						this.sendAnonymousTelemetryData = this.checkForUpdatesCommercial;
					}
				} catch (Exception e) {
					this.sendAnonymousTelemetryData = true;
				}
			}

			if (map.containsKey(THEME_COLOR_KEY)) {
				try {
					// The colour is stored as an int and converted by SwtUtils.intToRgb; any
					// failure leaves no custom colour.
					this.themeColor = Optional.of(SwtUtils.intToRgb((int) map.get(THEME_COLOR_KEY)));
				} catch (Exception e) {
					this.themeColor = Optional.empty();
				}
			}
		}

		if (this.propertiesVersion >= 26) {
			if (map.containsKey(IS_JAVA_FX_ENABLED_KEY)) {
				this.javaFxEnabled = Optional.of((Boolean) map.get(IS_JAVA_FX_ENABLED_KEY));
			}
			if (map.containsKey(IS_WELCOME_PAGE_ENABLED_KEY)) {
				this.welcomePageEnabled = (Boolean) map.get(IS_WELCOME_PAGE_ENABLED_KEY);
			}
		}

		// The tool maps are rebuilt from scratch on each fill: the shell source decided above goes
		// first, and the legacy shell path seeds the user-specified paths.
		toolExecutableSources.clear();
		toolExecutablePaths.clear();
		Map<String, String> mongoSettings = new HashMap<>();
		if (shellSourceType != null) {
			toolExecutableSources.put("mongo", shellSourceType.getPropertiesKey());
		}
		if (!Strings.isNullOrEmpty(megaShellExecutablePath)) {
			mongoSettings.put("mongo", megaShellExecutablePath);
		}
		JarSignatureVerifier.verify();

		// From version 27, stored path and source maps are merged in, and every tool with a source
		// gets its executable rebuilt and stored under its key. Entries from the version-30 path
		// map below then overwrite rebuilt ones that share a key.
		if (this.propertiesVersion >= 27) {
			if (map.containsKey(TOOL_EXECUTABLE_PATH_MAP_KEY)) {
				try {
					mongoSettings.putAll((Map<String, String>) map.get(TOOL_EXECUTABLE_PATH_MAP_KEY));
				} catch (Exception ex) {
					Logger.warn(ex, "failed to load tool executable paths");
				}
			}
			if (map.containsKey(TOOL_EXECUTABLE_SOURCE_MAP_KEY)) {
				try {
					toolExecutableSources.putAll((Map<String, String>) map.get(TOOL_EXECUTABLE_SOURCE_MAP_KEY));
				} catch (Exception ex) {
					Logger.warn(ex, "failed to load tool executable source enums");
				}
			}
			// Example: a tool whose source is USER_SPECIFIED with no legacy path gets an
			// executable built with an empty path. A type matching none of the three cases leaves
			// exec null and stores nothing.
			toolExecutableSources.forEach((tool, source) -> {
				ExecutableType type = ExecutableType.fromPropertiesKey(source);
				Executable exec = null;
				switch (type) {
					case BUNDLED:
						exec = Executable.bundled(tool);
						break;
					case ON_PATH:
						exec = Executable.onPath(tool, ServerVersion.AUTO);
						break;
					case USER_SPECIFIED:
						if (mongoSettings.containsKey(tool)) {
							exec = Executable.userSpecified(tool, mongoSettings.get(tool), ServerVersion.AUTO);
						}
						else {
							exec = Executable.userSpecified(tool, "", ServerVersion.AUTO);
						}
						break;
					default:
						break;
				}
				if (exec != null) {
					toolExecutablePaths.put(exec.getKey(), exec.toStoredString());
				}
			});
		}

		if (this.propertiesVersion >= 28) {
			if (map.containsKey(DEFAULT_ID_TYPE_KEY)) {
				this.defaultIdType = IdFormat.from(map.get(DEFAULT_ID_TYPE_KEY));
			}
		}

		if (this.propertiesVersion >= 29) {
			if (map.containsKey(READ_ONLY_LOCK_PRESET_KEY)) {
				// Parsing the value's text accepts both the string form written by toMap and a
				// stored Boolean.
				this.readOnlyLockPreset = Boolean.parseBoolean(map.get(READ_ONLY_LOCK_PRESET_KEY).toString());
			}
		}

		if (this.propertiesVersion >= 30) {
			// Replaces rather than merges the dismissed notifications; entries that fail to parse
			// are dropped.
			if (map.containsKey(DISMISSED_NOTIFICATIONS_KEY)) {
				this.dismissedNotifications.clear();
				loadDismissedNotifications((Map<String, String>) map.get(DISMISSED_NOTIFICATIONS_KEY));
			}
			if (map.containsKey(TOOL_EXECUTABLE_PATH_KEY)) {
				toolExecutablePaths.putAll((Map<String, String>) map.get(TOOL_EXECUTABLE_PATH_KEY));
			}
			if (map.containsKey(SHELL_MONGO_RC_FILE_PATH_KEY)) {
				this.mongoRcFilePath = TextUtils.toStringOrEmpty(map.get(SHELL_MONGO_RC_FILE_PATH_KEY));
			}
		}

		// The keys from here to the background-updater flag are read whatever the stored version
		// is.
		if (map.containsKey(RETAIN_PREV_AGGREGATION_TABS_KEY)) {
			this.retainPrevAggregationResultTabs = (Boolean) map.get(RETAIN_PREV_AGGREGATION_TABS_KEY);
		}
		if (map.containsKey(RETAIN_PREV_MAP_REDUCE_TABS_KEY)) {
			this.retainPrevMapReduceResultTabs = (Boolean) map.get(RETAIN_PREV_MAP_REDUCE_TABS_KEY);
		}
		// Falls back to the resource file in the user's home directory unless a file of version 30
		// or later stores a path. The fallback is used only when that file exists; otherwise the
		// path stays empty.
		if (!(this.propertiesVersion >= 30 && map.containsKey(SHELL_MONGO_RC_FILE_PATH_KEY))) {
			try {
				Path mongoRcFile = Paths.get(System.getProperty("user.home"), ".mongorc.js").toAbsolutePath();
				if (mongoRcFile.toFile().exists()) {
					this.mongoRcFilePath = mongoRcFile.toString();
				}
			} catch (Exception ignored) {}
		}

		// A missing key resets the value to 100 rather than leaving the field as it is.
		if(map.containsKey(NUM_COLS_DOCS_VIEW_KEY))
			this.numColsDocsView = (Integer) map.get(NUM_COLS_DOCS_VIEW_KEY);
		else
			this.numColsDocsView = 100;

		// The stored value must be a Long; toMap writes the long field, so round trips match.
		if (map.containsKey(EPOCH_LAST_NON_COMM_REMINDER_KEY))
			this.epochMilliOfLastNonCommReminder = (Long) map.get(EPOCH_LAST_NON_COMM_REMINDER_KEY);

		if (map.containsKey(APP_START_COUNTER_KEY))
			this.appStartCounterForNonCommReminder = (Integer) map.get(APP_START_COUNTER_KEY);

		if (map.containsKey(DEFAULT_COLLECTION_VIEW_TYPE_KEY)) {
			this.defaultCollectionViewType = ViewMode.decode(map.get(DEFAULT_COLLECTION_VIEW_TYPE_KEY));
		}

		if (map.containsKey(NUM_CHILDREN_TREE_VIEW_KEY))
			this.numChildrenTreeView = (Integer) map.get(NUM_CHILDREN_TREE_VIEW_KEY);
		else
			this.numChildrenTreeView = 100;

		if (map.containsKey(DISABLE_BACKGROUND_UPDATER_KEY))
			this.disableBackgroundUpdater = (Boolean) map.get(DISABLE_BACKGROUND_UPDATER_KEY);

		if (this.propertiesVersion >= 35){
			if (map.containsKey(TASK_MONITOR_EXPIRED_OPS_TIMEOUT_KEY)){
				try{
					this.taskMonitorExpiredOperationsTimeout = (Integer)map.get(TASK_MONITOR_EXPIRED_OPS_TIMEOUT_KEY);
				}catch(Exception ignored){}
			}
		}

		if (this.propertiesVersion >= 36) {
			if (map.containsKey(EXPAND_EMBEDDED_FIELDS_TABLE_VIEW_KEY)) {
				this.expandEmbeddedFieldsTableView = (Boolean) map.get(EXPAND_EMBEDDED_FIELDS_TABLE_VIEW_KEY);
			}
		}

		// Version 37 brings the toolbar flag for intelliShell and the four proxy fields, each read
		// only when present.
		if (this.propertiesVersion >= 37) {
			if (map.containsKey(INTELLI_SHELL_AUTO_ACTIVATION_KEY)) {
				intelliShell.updateToolbarVisible((Boolean) map.get(INTELLI_SHELL_AUTO_ACTIVATION_KEY), false);
			}

			if (map.containsKey(PROXY_PROTOCOL_KEY)) {
				this.proxyProtocol = (String) map.get(PROXY_PROTOCOL_KEY);
			}

			if (map.containsKey(PROXY_HOST_KEY)) {
				this.proxyHost = (String) map.get(PROXY_HOST_KEY);
			}

			if (map.containsKey(PROXY_PORT_KEY)) {
				this.proxyPort = (Integer) map.get(PROXY_PORT_KEY);
			}

			if (map.containsKey(PROXY_ENABLED_KEY)) {
				this.proxyEnabled = (Boolean) map.get(PROXY_ENABLED_KEY);
			}

		}

		if (this.propertiesVersion >= 38) {
			if (map.containsKey(USER_FIRST_NAME_KEY)) {
				try {
					this.userFirstName = (String) map.get(USER_FIRST_NAME_KEY);
				} catch (Exception ignored) { }
			}

			if (map.containsKey(USER_LAST_NAME_KEY)) {
				try {
					this.userLastName = (String) map.get(USER_LAST_NAME_KEY);
				} catch (Exception ignored) { }
			}

			if (map.containsKey(USER_EMAIL_KEY)) {
				try {
					this.userEmail = (String) map.get(USER_EMAIL_KEY);
				} catch (Exception ignored) { }
			}
		}

		if (this.propertiesVersion >= 39) {
			if (map.containsKey(EDITOR_TAB_WIDTH_KEY)) {
				try {
					this.editorTabWidth = (Integer) map.get(EDITOR_TAB_WIDTH_KEY);
				} catch (Exception ignored) { }
			}

			// The lists are copied into new ArrayLists so later setters can clear and refill them
			// freely.
			if (map.containsKey(TYPE_COLOR_SLOTS_KEY)) {
				this.typeColorSlots = new ArrayList<>((List<Integer>) map.get(TYPE_COLOR_SLOTS_KEY));
			}
			if (map.containsKey(TYPE_COLOR_ASSIGNMENTS_KEY)) {
				this.typeColorAssignments = new ArrayList<>((List<FieldType>) map.get(TYPE_COLOR_ASSIGNMENTS_KEY));
			}

			if (map.containsKey(SHOW_TYPE_COLORS_TREE_VIEW_KEY)) {
				this.showTypeColorsTreeView = (Boolean) map.get(SHOW_TYPE_COLORS_TREE_VIEW_KEY);
			}
			if (map.containsKey(SHOW_TYPE_COLORS_TABLE_VIEW_KEY)) {
				this.showTypeColorsTableView = (Boolean) map.get(SHOW_TYPE_COLORS_TABLE_VIEW_KEY);
			}
		}

		if (this.propertiesVersion >= 40) {
			if (map.containsKey(TRIALS_FOR_VERSIONS_KEY)) {
				// Keeps the set object taken from the map itself; getTrialsForVersions hands out
				// copies.
				this.trialsForVersions = (Set<String>) map.get(TRIALS_FOR_VERSIONS_KEY);
			}
		}

		if (this.propertiesVersion >= 41) {
			if (map.containsKey(IS_LICENSE_TAMPERED_KEY)) {
				this.licenseTampered = (Boolean) map.get(IS_LICENSE_TAMPERED_KEY);
			}
			if (map.containsKey(WHATS_NEW_HIGHEST_VERSION_KEY)) {
				this.whatsNewHighestVersion = (String) map.get(WHATS_NEW_HIGHEST_VERSION_KEY);
			}
		}

		// Read for every file version when present.
		if (map.containsKey(TRIAL_PROMPT_VERSION_KEY)) {
			this.trialPromptVersion = (String) map.get(TRIAL_PROMPT_VERSION_KEY);
		}

		// Reaching here means the map was applied; any cast failure outside a try block throws
		// instead, and load logs it and treats the file as unreadable.
		return true;
	}

	/**
	 * Prefers a non-empty ID from RoboMongoConfig's instance and otherwise generates a random
	 * UUID. It goes through setAnonymousId, so listeners get an "installationUUID" event, and it
	 * records that an ID was created in this session.
	 */
	private void createInstallationId() {
		String anonymousIdValue = null;
		if (RoboMongoConfig.getInstance() != null) {
			anonymousIdValue = RoboMongoConfig.getInstance().getAnonymousId();
		}
		if (Strings.isNullOrEmpty(anonymousIdValue)) {
			anonymousIdValue = UUID.randomUUID().toString();
		}
		Logger.debug("New installation ID: " + anonymousIdValue);
		setAnonymousId(anonymousIdValue);
		this.installationIdCreated = true;
	}

	public boolean isInstallationIdCreated() {
		return this.installationIdCreated;
	}

	/**
	 * Builds the map that save writes; a LinkedHashMap keeps the keys in the order they are put.
	 * The version written is always CURRENT_VERSION, never the version that was read.
	 */
	private Map<String, Object> toMap() {
		final Map<String, Object> map = new LinkedHashMap<>();
		map.put(PROPERTIES_FILE_VERSION_KEY, CURRENT_VERSION);
		map.put(CHECK_FOR_UPDATES_KEY, this.checkForUpdates);

		map.put(ACCEPTED_EULA_VERSIONS_KEY, getAcceptedEulaVersions());
		map.put(ENCODING_UUID_KEY, encodingUuid);
		// Saving without an ID generates one here, so save can change the ID and fire its change
		// event as a side effect.
		if (Strings.isNullOrEmpty(this.anonymousId)) {
			createInstallationId();
		}
		map.put(ANONYMOUS_ID_KEY, this.anonymousId);
		map.put(INIT_NUM_DOCS_KEY, this.initNumDocsInDocsView);
		map.put(SHOW_PROJECTION_SORT_KEY, this.showProjectionSort);
		map.put(SHOW_TYPE_ICONS_TREE_VIEW_KEY, this.showTypeIconsTreeView);
		map.put(MEGA_SHELL_LOAD_RESOURCE_FILE_KEY,this.useMongoRcFile);
		map.put(MEGA_SHELL_ENTER_EXECUTES_KEY,this.megaShellEnterExecutes);
		map.put(DEF_COLL_VIEW_KEY,this.defaultDocumentsView.toPropertiesString());
		map.put(DATE_DISPLAY_TZ_KEY,this.dateDisplayTimeZone);
		map.put(DATE_DISPLAY_FORMAT_KEY,this.dateDisplayFormat.toString());
		map.put(CHECK_FOR_UPDATES_COMMERCIAL_KEY, this.checkForUpdatesCommercial);
		map.put(STARTUP_WITH_CM_KEY, this.showConnectionManagerOnStartup);
		map.put(KEYS_SORT_ORDER_KEY, this.keysSortOrder);
		map.put(JSON_VIEW_FORMAT_KEY, this.jsonViewFormat);
		map.put(AUTO_EXPAND_FIRST_DOC_KEY, this.autoExpandFirstDoc);
		map.put(SHOW_TYPE_ICONS_TABLE_VIEW_KEY, this.showTypeIconsTableView);
		map.put(ALLOW_MULTIPLE_COLLECTION_TABS_KEY, this.allowMultipleCollectionTabs);
		map.put(INTELLI_SHELL_RETAIN_RESULT_TABS_KEY, this.intelliShell.isSidebarVisible());
		map.put(INTELLI_SHELL_SHOW_RAW_OUTPUT_KEY, this.intelliShell.isCompact());
		map.put(MAX_NUMBER_BACK_OPS_KEY, this.maxNumBackOps);
		// The task-monitor filters and the import sources are flattened to joined strings, the
		// forms fillFromMap splits again.
		map.put(TASK_MONITOR_FILTER_OPS_KEY, String.join(OP_SEPARATOR, this.taskMonitorFilterOps));
		map.put(TASK_MONITOR_AUTO_REFRESH_PERIOD_KEY,this.taskMonitorAutoRefreshPeriod);
		map.put(TASK_MONITOR_SLOW_DEFINITION_KEY,this.taskMonitorSlowDefinition);
		map.put(EDITOR_FONT_NAME_KEY, this.editorFontName);
		map.put(EDITOR_FONT_STYLE_KEY, this.editorFontStyle);
		map.put(EDITOR_FONT_HEIGHT_KEY, this.editorFontHeight);
		map.put(UNCHECKED_IMPORT_SOURCES_KEY, String.join(",", this.uncheckedImportSources));
		map.put(SERVER_STATUS_SELECTED_CHARTS_KEY, this.serverStatusSelectedCharts);
		map.put(SERVER_STATUS_PERIOD_MILLIS_KEY, this.serverStatusPeriodMillis);
		map.put(SHOW_DB_IN_COLLECTIONS_TAB_KEY, this.showDbInCollectionsTab);
		map.put(HAS_IMPORTED_EXTERNAL_CONNECTIONS_KEY, this.hasImportedExternalConnections);
		map.put(FIRST_INSTALLED_APP_VERSION_KEY, this.firstInstalledAppVersion);
		map.put(SEND_ANONYMOUS_TELEMETRY_KEY, this.sendAnonymousTelemetryData);
		// Written only when a colour is set, matching fillFromMap, which leaves the colour empty
		// when the key is absent.
		themeColor.ifPresent(rgb -> map.put(THEME_COLOR_KEY, SwtUtils.rgbToInt(rgb)));
		// Calling the getter resolves a still-empty JavaFX setting, so the first save may run the
		// platform probe in isJavaFxEnabled.
		map.put(IS_JAVA_FX_ENABLED_KEY, isJavaFxEnabled());
		map.put(IS_WELCOME_PAGE_ENABLED_KEY, isWelcomePageEnabled());
		map.put(TOOL_EXECUTABLE_SOURCE_MAP_KEY, this.toolExecutableSources);
		map.put(DEFAULT_ID_TYPE_KEY, this.defaultIdType.toString());
		// Written as text; fillFromMap parses the value's string form.
		map.put(READ_ONLY_LOCK_PRESET_KEY, "" + this.readOnlyLockPreset);
		// Enum constants and versions become strings so the stored map holds only strings, the
		// shape loadDismissedNotifications expects.
		map.put(DISMISSED_NOTIFICATIONS_KEY, this.dismissedNotifications.entrySet().stream()
			.collect(Collectors.toMap(entry -> entry.getKey().toString(), entry -> entry.getValue().toString())));
		map.put(TOOL_EXECUTABLE_PATH_KEY, this.toolExecutablePaths);
		map.put(SHELL_MONGO_RC_FILE_PATH_KEY, this.mongoRcFilePath);
		map.put(RETAIN_PREV_AGGREGATION_TABS_KEY, this.retainPrevAggregationResultTabs);
		map.put(RETAIN_PREV_MAP_REDUCE_TABS_KEY, this.retainPrevMapReduceResultTabs);
		map.put(NUM_COLS_DOCS_VIEW_KEY,this.numColsDocsView);
		map.put(EPOCH_LAST_NON_COMM_REMINDER_KEY, this.epochMilliOfLastNonCommReminder);
		map.put(APP_START_COUNTER_KEY, this.appStartCounterForNonCommReminder);
		map.put(DEFAULT_COLLECTION_VIEW_TYPE_KEY,this.defaultCollectionViewType.encode());
		map.put(NUM_CHILDREN_TREE_VIEW_KEY,this.numChildrenTreeView);
		map.put(DISABLE_BACKGROUND_UPDATER_KEY,this.disableBackgroundUpdater);
		map.put(TASK_MONITOR_EXPIRED_OPS_TIMEOUT_KEY,this.taskMonitorExpiredOperationsTimeout);
		map.put(EXPAND_EMBEDDED_FIELDS_TABLE_VIEW_KEY, this.expandEmbeddedFieldsTableView);
		map.put(INTELLI_SHELL_AUTO_ACTIVATION_KEY, this.intelliShell.isToolbarVisible());
		map.put(PROXY_PROTOCOL_KEY, this.proxyProtocol);
		map.put(PROXY_HOST_KEY, this.proxyHost);
		map.put(PROXY_PORT_KEY, this.proxyPort);
		map.put(PROXY_ENABLED_KEY, this.proxyEnabled);
		map.put(USER_FIRST_NAME_KEY, this.userFirstName);
		map.put(USER_LAST_NAME_KEY, this.userLastName);
		map.put(USER_EMAIL_KEY, this.userEmail);
		map.put(EDITOR_TAB_WIDTH_KEY, this.editorTabWidth);
		map.put(SHOW_TYPE_COLORS_TREE_VIEW_KEY, this.showTypeColorsTreeView);
		map.put(SHOW_TYPE_COLORS_TABLE_VIEW_KEY, this.showTypeColorsTableView);
		map.put(TYPE_COLOR_SLOTS_KEY, typeColorSlots);
		map.put(TYPE_COLOR_ASSIGNMENTS_KEY, typeColorAssignments);
		map.put(TRIALS_FOR_VERSIONS_KEY, getTrialsForVersions());
		map.put(IS_LICENSE_TAMPERED_KEY, this.licenseTampered);
		map.put(WHATS_NEW_HIGHEST_VERSION_KEY, this.whatsNewHighestVersion);
		map.put(TRIAL_PROMPT_VERSION_KEY, this.trialPromptVersion);
		return map;
	}

	/**
	 * Replaces the shared instance with a freshly loaded one. On failure it installs another new
	 * default instance that has not read the file and returns false.
	 */
	public static boolean loadOrCreate() {
		instance = new AppSettings();
		if (instance.load()) {
			return true;
		}
		instance = new AppSettings();
		return false;
	}

	@SuppressWarnings("unchecked")
	public boolean load() {
		// Applied before reading, so on Windows and Mac this becomes the default that a stored
		// value may override.
		if(OperatingSystem.isWindows() || OperatingSystem.isMac()){
			this.showConnectionManagerOnStartup = false;
		}

		if (this.path == null) {
			Logger.error("Unable to load app properties. Failed to create path.");
			return false;
		}

		boolean success = false;
		// Any failure here, including a missing file, a missing entry or a map that fillFromMap
		// rejects, leaves success false, so the finally block tries to write defaults.
		try (ZipFile zipFile = new ZipFile(this.path.toFile())) {
			// Tries four entry names in a fixed order and uses the first one present; save only
			// ever writes the last of them.
			ZipEntry entry = zipFile.getEntry("3T.mongochef-enterprise.properties");
			if (entry == null) {
				entry = zipFile.getEntry("3T.mongochef-pro.properties");
			}
			if (entry == null) {
				entry = zipFile.getEntry("3T.data-man-mongodb.properties");
			}
			if (entry == null) {
				entry = zipFile.getEntry("Studio3T.properties");
			}
			if (entry == null) {
				throw new IllegalStateException("No property zip entries found");
			}

			try (InputStream r = zipFile.getInputStream(entry)) {
				success = fillFromMap((Map<String, Object>) XmlUtils.fromXML(r));
			}
		} catch (Exception e) {
			Logger.info(e, "Unable to load app properties.");
		} finally {
			// Captured before save runs, because a successful save resets isNew to false.
			boolean wasNew = !success;
			// Rewrite properties.dat to be sure.
			if (false == success || true == this.needsSave) {
				Logger.debug("Saving properties");
				success = save();
			}
			// isNew state should be saved after rewriting properties
			this.isNew = wasNew;
		}

		if (!success) {
			return false;
		}

		// The two helper stores reload only on success, after any rewrite above.
		reloadableSettings.reload();
		metaSettings.reload();
		return true;
	}

	/**
	 * Writes the whole map to a new zip holding a single entry, replacing the file; errors are
	 * logged and reported as false.
	 */
	public boolean save() {
		if (!writable) {
			return false;
		}
		if (this.path == null) {
			Logger.error("Unable to save app properties. Failed to create path.");
			return false;
		}

		try (ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(Files.newOutputStream(path)))) {
			zos.putNextEntry(new ZipEntry("Studio3T.properties"));
			XmlUtils.toXML(toMap(), zos);
			// A file now exists on disk, so the settings are no longer new.
			this.isNew = false;
			return true;
		} catch (Exception e) {
			Logger.error(e, "Unable to save app properties.");
		}

		return false;
	}

	/**
	 * Marks the settings as changed, so that the next load writes them back.
	 */
	public void setModified(boolean modified) {
		// Only load reads this flag, and save does not clear it.
		this.needsSave = modified;
	}

	public boolean isReadOnlyLockPreset() {
		return readOnlyLockPreset;
	}

	public void setReadOnlyLockPreset(boolean readOnlyLockPreset) {
		this.readOnlyLockPreset = readOnlyLockPreset;
		// Fires under the same name as the field.
		firePropertyChanged("readOnlyLockPreset");
	}

	public void addUncheckedImportSource(String source) {
		this.uncheckedImportSources.add(source);
	}

	public boolean isImportSourceChecked(String tool) {
		return !this.uncheckedImportSources.contains(tool);
	}

	public Set<String> getUncheckedImportSources() {
		// Returns the live set, so callers' changes take effect at the next save.
		return this.uncheckedImportSources;
	}

	public void removeUncheckedImportSource(String source) {
		this.uncheckedImportSources.remove(source);
	}

	public int getTaskMonitorSlowDefinition() {

		return this.taskMonitorSlowDefinition;
	}

	public void setTaskMonitorSlowDefinition(int taskMonitorSlowDefinition) {

		// Setters in the task-monitor group fire no change event.
		this.taskMonitorSlowDefinition = taskMonitorSlowDefinition;
	}

	public int getTaskMonitorAutoRefreshPeriod() {

		return this.taskMonitorAutoRefreshPeriod;
	}

	public void setTaskMonitorAutoRefreshPeriod(int taskMonitorAutoRefreshPeriod) {

		this.taskMonitorAutoRefreshPeriod = taskMonitorAutoRefreshPeriod;
	}

	public int getTaskMonitorExpiredOperationsTimeout() {
		return taskMonitorExpiredOperationsTimeout;
	}

	public void setTaskMonitorExpiredOperationsTimeout(int taskMonitorExpiredOperationsTimeout) {
		this.taskMonitorExpiredOperationsTimeout = taskMonitorExpiredOperationsTimeout;
	}

	public boolean isTaskMonitorFiltered(OperationType operation) {

		// Filters are matched by OperationType name, the same strings stored in the file.
		return this.taskMonitorFilterOps.contains(operation.name);
	}

	public void addTaskMonitorFilter(OperationType operation) {

		this.taskMonitorFilterOps.add(operation.name);
	}

	public void removeTaskMonitorFilter(OperationType operation) {

		this.taskMonitorFilterOps.remove(operation.name);
	}

	/**
	 * Adds the operation's name when absent and removes it when present; fires no event.
	 */
	public void toggleTaskMonitorFilter(OperationType operation) {
		if (this.taskMonitorFilterOps.contains(operation.name)) {
			this.taskMonitorFilterOps.remove(operation.name);
		} else {
			this.taskMonitorFilterOps.add(operation.name);
		}
	}

	public boolean isEulaAccepted(String version) {

		// Exact string match against the stored set.
		return this.acceptedEulaVersions.contains(version);
	}

	public void addAcceptedEulaVersion(String version) {

		this.acceptedEulaVersions.add(version);
	}

	public boolean isCheckForUpdates() {

		return this.checkForUpdates;
	}

	public void setCheckForUpdates(boolean checkForUpdates) {

		this.checkForUpdates = checkForUpdates;
	}

	public String getAnonymousId() {
		return this.anonymousId;
	}

	public void setAnonymousId(String anonymousId) {
		this.anonymousId = anonymousId;
		// Fires under "installationUUID", not under the field's name.
		firePropertyChanged("installationUUID");
	}

	public UuidEncoding getEncodingUuidType() {
		// Maps the stored code to an encoding; null, "RAWUUID" and any unrecognised code all give
		// RAW.
		if(null == this.encodingUuid)
			return UuidEncoding.RAW;

		switch(this.encodingUuid){
			case "CSUUID":
				return UuidEncoding.CSUUID;
			case "JUUID":
				return UuidEncoding.JUUID;
			case "PYUUID": 
				return UuidEncoding.PYUUID;
			case "RAWUUID":
				return UuidEncoding.RAW;
			default:
				return UuidEncoding.RAW;
		}
	}

	public void setEncodingUuidType(UuidEncoding encodingUuidType) {
		// Writes the code that getEncodingUuidType decodes; fires no change event.
		switch(encodingUuidType){
			case CSUUID:
				this.encodingUuid = "CSUUID";
				break;
			case JUUID:
				this.encodingUuid = "JUUID";
				break;
			case PYUUID:
				this.encodingUuid = "PYUUID";
				break;
			case RAW:
				this.encodingUuid = "RAWUUID";
				break;
			default:
				break;
		}
	}

	/**
	 * Clears the held set before copying, so the argument must not be the set returned by
	 * getServerStatusSelectedCharts, or it would be emptied first. Fires no event.
	 */
	public void setServerStatusConfig(int serverStatusPeriodMillis, Set<String> serverStatusSelectedCharts){
		this.serverStatusPeriodMillis = serverStatusPeriodMillis;
		this.serverStatusSelectedCharts.clear();
		this.serverStatusSelectedCharts.addAll(serverStatusSelectedCharts);
	}

	public int getServerStatusPeriodMillis(){
		return this.serverStatusPeriodMillis;
	}
	public Set<String> getServerStatusSelectedCharts(){
		// Returns the live set held by this object.
		return this.serverStatusSelectedCharts;
	}

	public boolean isShowDbInCollectionsTab() {
		return this.showDbInCollectionsTab;
	}

	public void setShowDbInCollectionsTab(boolean showDbInCollectionsTab) {
		this.showDbInCollectionsTab = showDbInCollectionsTab;

		// Fires under "showDbInCollectionTabs", which differs from the field's name.
		firePropertyChanged("showDbInCollectionTabs");
	}
	public boolean hasImportedExternalConnections() {return this.hasImportedExternalConnections;}

	public void setHasImportedExternalConnections(boolean hasImportedExternalConnections) {
		this.hasImportedExternalConnections = hasImportedExternalConnections;

		firePropertyChanged("hasImportedExternalConnections");
	}

	public void setThemeColor(RGB color) {
		// A null colour clears the custom colour, which toMap then omits.
		this.themeColor = Optional.ofNullable(color);
		firePropertyChanged("themeColor");
	}

	public Optional<RGB> getThemeColor() {
		return this.themeColor;
	}

	public DocsSettings getDefaultDocumentsView() {
		return defaultDocumentsView;
	}

	public void setDefaultDocumentsView(DocsSettings defaultDocumentsView) {
		this.defaultDocumentsView = defaultDocumentsView;

		firePropertyChanged("defaultDocumentsView");
	}

	public int getInitNumDocsInDocsView() { return initNumDocsInDocsView;}

	public void setInitNumDocsInDocsView(int initNumDocsInDocsView) {
		this.initNumDocsInDocsView = initNumDocsInDocsView;

		firePropertyChanged("initNumDocsInDocsView");
	}

	public boolean isUseMongoRcFile() { return useMongoRcFile; }

	public void setUseMongoRcFile(boolean useMongoRcFile) {
		this.useMongoRcFile = useMongoRcFile;

		// Fires under "isUseMongoRcFile".
		firePropertyChanged("isUseMongoRcFile");
	}

	public String getMongoRcFilePath() { return mongoRcFilePath; }

	public void setMongoRcFilePath(String mongoRcFilePath) {
		this.mongoRcFilePath = mongoRcFilePath;

		firePropertyChanged("mongoRcFilePath");
	}

	public String getDateDisplayTimeZone() { return dateDisplayTimeZone; }

	public void setDateDisplayTimeZone(String dateDisplayTimeZone) {
		this.dateDisplayTimeZone = dateDisplayTimeZone;

		firePropertyChanged("dateDisplayTimeZone");
	}

	public DateFormatStyle getDateDisplayFormat() { return dateDisplayFormat; }

	public void setDateDisplayFormat(DateFormatStyle dateDisplayFormat) {
		this.dateDisplayFormat = dateDisplayFormat;

		firePropertyChanged("dateDisplayFormat");
	}

	public boolean isCheckForUpdatesCommercial() {
		return this.checkForUpdatesCommercial;
	}

	public void setCheckForUpdatesCommercial(boolean checkForUpdatesCommercial) {
		this.checkForUpdatesCommercial = checkForUpdatesCommercial;

		// Fires under "checkForUpdates" although it changes the commercial flag;
		// setCheckForUpdates itself fires nothing.
		firePropertyChanged("checkForUpdates");
	}

	public boolean isDisableBackgroundUpdater() {
		return this.disableBackgroundUpdater;
	}

	public void setDisableBackgroundUpdater(boolean disableBackgroundUpdater) {
		this.disableBackgroundUpdater = disableBackgroundUpdater;

		firePropertyChanged("disableBackgroundUpdater");
	}

	public boolean isShowProjectionSort() {
		return this.showProjectionSort;
	}

	public void setShowProjectionSort(boolean showProjectionSort) {
		this.showProjectionSort = showProjectionSort;

		firePropertyChanged("showProjectionSort");
	}

	public boolean isShowTypeIconsTreeView() {
		return this.showTypeIconsTreeView;
	}

	public void setShowTypeIconsTreeView(boolean showTypeIconsTreeView) {
		this.showTypeIconsTreeView = showTypeIconsTreeView;

		firePropertyChanged("showTypeIconsTreeView");
	}

	public boolean isShowTypeIconsTableView() {
		return this.showTypeIconsTableView;
	}

	public void setShowTypeIconsTableView(boolean showTypeIconsTableView) {
		this.showTypeIconsTableView = showTypeIconsTableView;

		firePropertyChanged("showTypeIconsTableView");
	}

	public boolean isShowTypeColorsTreeView() {
		return this.showTypeColorsTreeView;
	}

	public void setShowTypeColorsTreeView(boolean showTypeColorsTreeView) {
		this.showTypeColorsTreeView = showTypeColorsTreeView;

		firePropertyChanged("showTypeColorsTreeView");
	}

	public boolean isShowTypeColorsTableView() {
		return this.showTypeColorsTableView;
	}

	public void setShowTypeColorsTableView(boolean showTypeColorsTableView) {
		this.showTypeColorsTableView = showTypeColorsTableView;

		firePropertyChanged("showTypeColorsTableView");
	}

	/**
	 * Looks up the type's position in typeColorAssignments and returns the slot at that index.
	 * Example: with the default lists, FieldType.STRING sits at index 3 and gets the fourth packed
	 * colour. A type not in the list, or an index beyond the slot count, gives null.
	 */
	public Integer getTypeColor(FieldType t) {
		Integer result = null;
		int i = typeColorAssignments.indexOf(t);
		if (i >= 0 && i < typeColorSlots.size()) {
			result = typeColorSlots.get(i);
		}
		return result;
	}

	public List<Integer> getTypeColorSlots() {
		// Returns the live list held by this object.
		return typeColorSlots;
	}

	public void setTypeColorSlots(List<Integer> typeColorSlots) {
		// Clears the held list before copying, so the argument must not be the list returned by
		// getTypeColorSlots, or it would be emptied first.
		this.typeColorSlots.clear();
		this.typeColorSlots.addAll(typeColorSlots);

		firePropertyChanged("typeColorSlots");
	}

	public List<FieldType> getTypeColorAssignments() {
		return typeColorAssignments;
	}

	public void setTypeColorAssignments(List<FieldType> typeColorAssignments) {
		// Same order as setTypeColorSlots: the held list is cleared first, so pass a different
		// list object.
		this.typeColorAssignments.clear();
		this.typeColorAssignments.addAll(typeColorAssignments);

		firePropertyChanged("typeColorAssignments");
	}

	public boolean isExpandEmbeddedFieldsTableView() {
		return expandEmbeddedFieldsTableView;
	}

	public void setExpandEmbeddedFieldsTableView(boolean expandEmbeddedFieldsTableView) {
		this.expandEmbeddedFieldsTableView = expandEmbeddedFieldsTableView;

		firePropertyChanged("expandEmbeddedFieldsTableView");
	}

	public ProxyConfig getProxySettings() {
		// Builds a new ProxyConfig on each call from the stored protocol string, host and port.
		return new ProxyConfig(ProxyProtocol.fromString(this.proxyProtocol), this.proxyHost, this.proxyPort);
	}

	public void setProxySettings(ProxyConfig proxyConfig) {
		// Fires no change event; the protocol is stored as its toString form and parsed back by
		// ProxyProtocol.fromString.
		this.proxyProtocol = proxyConfig.getProtocol().toString();
		this.proxyHost = proxyConfig.getHost();
		this.proxyPort = proxyConfig.getPort();
	}

	public boolean isProxyEnabled() {
		return this.proxyEnabled;
	}

	public void setProxyEnabled(boolean proxyEnabled) {
		this.proxyEnabled = proxyEnabled;

		firePropertyChanged("proxyEnabled");
	}

	public Proxy getProxy() {
		// While the proxy is disabled, NO_PROXY is returned whatever host and port are stored.
		return this.proxyEnabled ? getProxySettings().getProxy() : Proxy.NO_PROXY;
	}

	public boolean isAllowMultipleCollectionTabs() {
		return allowMultipleCollectionTabs;
	}

	public void setAllowMultipleCollectionTabs(boolean allowMultipleCollectionTabs) {
		this.allowMultipleCollectionTabs = allowMultipleCollectionTabs;

		firePropertyChanged("allowMultipleCollectionTabs");
	}

	public boolean isWelcomePageEnabled() {
		return welcomePageEnabled;
	}

	public void setWelcomePageEnabled(boolean welcomePageEnabled) {
		// Fires no change event.
		this.welcomePageEnabled = welcomePageEnabled;
	}

	public boolean isJavaFxEnabled() {
		// Computed only once when nothing was stored: true on Windows or Mac, and otherwise only
		// if FxSmokeTest.canSpawnJavaProcess succeeds. The result is cached here and written by
		// the next save.
		if (!this.javaFxEnabled.isPresent()) {
			this.javaFxEnabled = Optional.of(
				SystemUtils.IS_OS_WINDOWS ||
				SystemUtils.IS_OS_MAC ||
				FxSmokeTest.canSpawnJavaProcess()
			);
		}
		return this.javaFxEnabled.get();
	}

	public void setJavaFxEnabled(boolean enabled) {
		this.javaFxEnabled = Optional.of(enabled);
	}

	public boolean isShowConnectionManagerOnStartup() {
		return showConnectionManagerOnStartup;
	}

	public void setShowConnectionManagerOnStartup(boolean showConnectionManagerOnStartup) {
		this.showConnectionManagerOnStartup = showConnectionManagerOnStartup;

		firePropertyChanged("showConnectionManagerOnStartup");
	}

	public boolean isAlphaKeysSortOrder() {
		// Compares with "alpha" exactly, the value setAlphaKeysSortOrder writes.
		return this.keysSortOrder.equals("alpha");
	}

	public void setAlphaKeysSortOrder(boolean alphaKeysSortOrder) {
		// Fires no change event.
		this.keysSortOrder = alphaKeysSortOrder ? "alpha" : "natural";
	}

	public OutputFormat getJsonViewFormat() {
		// "mongoexport" and "simple" select their formats; any other stored string falls back to
		// the shell format.
		if(this.jsonViewFormat.equals("mongoexport")){
			return OutputFormat.JSON_MONGOEXPORT;
		}else if(this.jsonViewFormat.equals("simple")){
			return OutputFormat.JSON_SIMPLE_MULTILINE;
		}else{
			return OutputFormat.JSON_MONGO_SHELL;
		}
	}

	public void setJsonViewFormat(OutputFormat exportFormat) {
		// Any format other than the two named ones is stored as "shell"; fires no change event.
		if(exportFormat == OutputFormat.JSON_MONGOEXPORT){
			this. jsonViewFormat = "mongoexport";
		}else if(exportFormat == OutputFormat.JSON_SIMPLE_MULTILINE){
			this. jsonViewFormat = "simple";
		}else{
			this. jsonViewFormat = "shell";
		}
	}

	public boolean isAutoExpandFirstDoc(){
		return this.autoExpandFirstDoc;
	}
	public void setAutoExpandFirstDoc(boolean autoExpandFirstDoc){
		this.autoExpandFirstDoc = autoExpandFirstDoc;

		// Fires under "isAutoExpandFirstDoc".
		firePropertyChanged("isAutoExpandFirstDoc");
	}

	public ViewOptions getIntelliShell() {
		return intelliShell;
	}

	public DontAskAgain getReloadableSettings() {
		return reloadableSettings;
	}

	public WindowLayoutStore getMetaSettings() {
		return metaSettings;
	}

	public int getMaxNumBackOps() {
		return maxNumBackOps;
	}

	public void setMaxNumBackOps(int maxNumBackOps) {
		this.maxNumBackOps = maxNumBackOps;

		firePropertyChanged("maxNumBackOps");
	}

	public String getEditorFontName()
	{

		return this.editorFontName;
	}

	public void setEditorFontName(String name)
	{
		this.editorFontName = name;

		firePropertyChanged("editorFontName");
	}

	public int getEditorFontStyle() {

		return this.editorFontStyle;
	}

	public void setEditorFontStyle(int editorFontStyle) {

		this.editorFontStyle = editorFontStyle;

		firePropertyChanged("editorFontStyle");
	}

	public int getEditorFontHeight() {

		return this.editorFontHeight;
	}

	public void setEditorFontHeight(int editorFontHeight) {

		this.editorFontHeight = editorFontHeight;

		firePropertyChanged("editorFontHeight");
	}

	public int getEditorTabWidth() {
		return editorTabWidth;
	}

	public void setEditorTabWidth(int editorTabWidth) {
		this.editorTabWidth = editorTabWidth;

		firePropertyChanged("editorTabWidth");
	}

	public Executable getToolExecutableByName(String tool) {
		// Looks up the tool's active source and returns the executable stored for that source. A
		// tool with no source, or one whose key doesn't convert, returns null through
		// getToolExecutable.
		return getToolExecutable(tool, ExecutableType.fromPropertiesKey(toolExecutableSources.get(tool)));
	}

	public Executable getToolExecutable(String tool, ExecutableType source) {
		if (source == null) {
			return null;
		}
		// Builds the same key form that setToolExecutable writes, so each tool and source pair has
		// its own slot.
		return Executable.fromStoredString(toolExecutablePaths.get(Executable.makeKey(tool, source)));
	}

	public void setToolExecutable(String tool, ExecutableType source, Executable executable) {
		// A null source is ignored, so nothing is stored.
		if (source == null) {
			return;
		}
		toolExecutablePaths.put(Executable.makeKey(tool, source), executable.toStoredString());
	}

	public void setToolExecutableAndSource(Executable executable, boolean setSource) {
		// Stores the executable under its own key. Only when setSource is true does it also make
		// that executable's type the tool's active source.
		toolExecutablePaths.put(executable.getKey(), executable.toStoredString());

		if (setSource) {
			setToolExecutableSource(executable.getName(), executable.getType());
		}
	}

	public void setToolExecutableSource(String tool, ExecutableType source) {
		this.toolExecutableSources.put(tool, source.getPropertiesKey());
	}

	public String getFirstInstalledAppVersion() {
		return this.firstInstalledAppVersion;
	}

	public Version getFirstInstalledAppVersionNumber() {
		if (firstInstalledAppVersion == null) {
			return null;
		}
		try {
			// Parses the text after the first '$'; with no '$', indexOf gives -1, so the whole
			// string is parsed. Example: "abc$5.2.1" yields 5.2.1. An unparsable remainder makes
			// get throw, which is logged, and null is returned.
			return Version.parse(firstInstalledAppVersion.substring(firstInstalledAppVersion.indexOf('$') + 1)).get();
		} catch (Exception e) {
			Logger.error(e, String.format("Unable to obtain version number from %s", firstInstalledAppVersion));
		}
		return null;
	}

	public void setFirstInstalledAppVersion(String firstInstalledAppVersion) {
		this.firstInstalledAppVersion = firstInstalledAppVersion;

		firePropertyChanged("firstInstalledAppVersion");
	}

	public boolean isSendAnonymousTelemetryData() {
		return this.sendAnonymousTelemetryData;
	}

	public void setSendAnonymousTelemetryData(boolean sendAnonymousTelemetryData) {
		this.sendAnonymousTelemetryData = sendAnonymousTelemetryData;

		firePropertyChanged("sendAnonymousTelemetryData");
	}

	public Set<String> getAcceptedEulaVersions() {
		// Returns a copy, so changing it doesn't alter the stored set.
		return new HashSet<>(this.acceptedEulaVersions);
	}

	public void setAcceptedEulaVersions(Set<String> acceptedEulaVersions) {
		// Keeps the caller's set object itself, so later changes to that set show up here.
		this.acceptedEulaVersions = acceptedEulaVersions;

		firePropertyChanged("acceptedEulaVersions");
	}

	public Map<NotificationKind, Version> getDismissedNotifications() {
		// Returns the live map held by this object.
		return dismissedNotifications;
	}

	public void loadDismissedNotifications(Map<String, String> m) {
		// Entries whose key isn't a NotificationKind constant or whose value doesn't parse as a
		// Version are skipped; it adds to the map without clearing it.
		m.forEach((key, value) -> {
			try {
				Version v = Version.parse(value).orElse(null);
				NotificationKind nt = EnumUtils.getEnum(NotificationKind.class, key);
				if (v != null && nt != null) {
					dismissedNotifications.put(nt, v);
				}
			} catch (Exception ignored) { }
		});
	}

	public IdFormat getDefaultIdType() {
		return defaultIdType;
	}

	public void setDefaultIdType(IdFormat format) {
		this.defaultIdType = format;

		firePropertyChanged("defaultIdType");
	}

	public boolean isRetainPrevAggregationResultTabs() {
		return this.retainPrevAggregationResultTabs;
	}

	public void setRetainPrevAggregationResultTabs(boolean retainPrevAggregationResultTabs) {
		this.retainPrevAggregationResultTabs = retainPrevAggregationResultTabs;

		// Fires under "retainPreviousAggregationResultTabs".
		firePropertyChanged("retainPreviousAggregationResultTabs");
	}

	public boolean isRetainPrevMapReduceResultTabs() {
		return this.retainPrevMapReduceResultTabs;
	}

	public void setRetainPrevMapReduceResultTabs(boolean retainPrevMapReduceResultTabs) {
		this.retainPrevMapReduceResultTabs = retainPrevMapReduceResultTabs;

		firePropertyChanged("retainPreviousMapReduceResultTabs");
	}

	public boolean isNew() {
		return isNew;
	}

	public int getNumColsDocsView() {
		return this.numColsDocsView;
	}

	public void setNumColsDocsView(int numColsDocsView) {
		this.numColsDocsView = numColsDocsView;

		firePropertyChanged("numColsDocsView");
	}

	public int getNumChildrenTreeView() {
		return this.numChildrenTreeView;
	}

	public void setNumChildrenTreeView(int numChildrenTreeView) {
		this.numChildrenTreeView = numChildrenTreeView;

		firePropertyChanged("numChildrenTreeView");
	}

	public Duration getTimeSinceLastNonCommReminder() {
		// Measured from the stored epoch milliseconds to now; with the default 0 this is the time
		// since the epoch.
		return Duration.between(Instant.ofEpochMilli(this.epochMilliOfLastNonCommReminder), Instant.now());
	}

	public void markNonCommReminderShown() {
		// Stamps the current time and resets the start counter to zero, restarting both conditions
		// checked by shouldShowNonCommReminder.
		setNonCommReminderState(Instant.now().toEpochMilli(), 0);
	}

	public void setNonCommReminderState(long epochMilliOfLastNonCommReminder, int appStartCounterForNonCommReminder) {
		this.epochMilliOfLastNonCommReminder = epochMilliOfLastNonCommReminder;
		firePropertyChanged("epochMilliOfLastNonCommReminder");

		this.appStartCounterForNonCommReminder = appStartCounterForNonCommReminder;
		firePropertyChanged("appStartCounterForNonCommReminder");
	}

	/**
	 * @return true if NonComm reminder should be shown or false if it should not
	 */
	public boolean shouldShowNonCommReminder() {
		try
		{
			// The counter is incremented on every call, and the time check runs only when the
			// counter test fails. Example: counter 3 becomes 4, which is above 3, so it returns
			// true at once. Counter 0 becomes 1; then a last reminder 31 days ago gives 2,678,400
			// seconds, at least the 2,592,000 for 30 days, so it also returns true. Only
			// markNonCommReminderShown resets the counter.
			return ++appStartCounterForNonCommReminder > 3 ||
			       getTimeSinceLastNonCommReminder().get(ChronoUnit.SECONDS) >= TimeUnit.DAYS.toSeconds(30);
		}
		finally {
			// Persist the incremented counter regardless of the result
			try {
				// save returns false rather than failing for a non-writable instance, and any
				// Throwable it raises is logged, so the computed answer is always returned.
				save();
			} catch (Throwable t) {
				Logger.warn(t);
			}
		}
	}

	public int getAppStartCounterForNonCommReminder() {
		return appStartCounterForNonCommReminder;
	}

	/**
	 * Package-private and silent: sets both reminder values without firing events or saving.
	 */
	void restoreNonCommReminderState(int numberOfAppStarts, long timestampMillis){
		this.appStartCounterForNonCommReminder = numberOfAppStarts;
		this.epochMilliOfLastNonCommReminder = timestampMillis;
	}

	public ViewMode getDefaultCollectionView() {
		return this. defaultCollectionViewType;
	}

	public void setDefaultCollectionView(ViewMode defCollView) {
		// Reports the old and new view before the field changes, because the old value is read
		// from the field.
		Telemetry.INSTANCE.logChangedDefaultCollectionView(this. defaultCollectionViewType.toString(), defCollView.toString());
		this.defaultCollectionViewType = defCollView;

		firePropertyChanged("defaultCollectionView");
	}

	public int getOriginalVersion(){
		return this.propertiesVersion;
	}

	public void setOriginalVersion(int version){
		// Besides getOriginalVersion, fillFromMap uses this value as its version gate when a file
		// carries no version key.
		this.propertiesVersion = version;

		firePropertyChanged("originalVersion");
	}

	public String getPath() {
		return path.toAbsolutePath().toString();
	}

	public String getUserFirstName() {
		return userFirstName;
	}

	public void setUserFirstName(String userFirstName) {
		this.userFirstName = userFirstName;

		firePropertyChanged("userFirstName");
	}

	public String getUserLastName() {
		return userLastName;
	}

	public void setUserLastName(String userLastName) {
		this.userLastName = userLastName;

		firePropertyChanged("userLastName");
	}

	public String getUserEmail() {
		return userEmail;
	}

	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;

		firePropertyChanged("userEmail");
	}

	public Version getLatestTrialVersion() {
		// Parses each stored major.minor string, drops those that don't parse, and returns the
		// greatest by Version.ORDER, or null when none remain.
		return trialsForVersions.stream()
			.map(Version::parse).filter(Optional::isPresent).map(Optional::get)
			.max(Version.ORDER)
			.orElse(null);
	}

	public void addTrialForVersion(Version version) {
		// Stores only the major.minor form, so versions sharing those two parts count as one
		// trial.
		trialsForVersions.add(version.toMajorMinorString());
	}

	Set<String> getTrialsForVersions() {
		return new HashSet<>(trialsForVersions);
	}

	void setTrialsForVersions(Set<String> trialsForVersions) {
		// Keeps the given set object rather than copying it.
		this.trialsForVersions = trialsForVersions;
		firePropertyChanged("trialsForVersions");
	}

	public void setLicenseTampered(boolean isLicenseTampered) {
		this.licenseTampered = isLicenseTampered;
		firePropertyChanged("isLicenseTampered");
		// Saves at once, so the flag reaches disk without waiting for another save.
		save();
	}

	public boolean isLicenseTampered() {
		return licenseTampered;
	}

	public Version getWhatsNewHighestVersion() {
		if (whatsNewHighestVersion == null) {
			return null;
		}
		return Version.parse(whatsNewHighestVersion).orElse(null);
	}

	public void setWhatsNewHighestVersion(Version version) {
		this.whatsNewHighestVersion = version == null ? null : version.toFullString();
	}

	/**
	 * The release for which the trial prompt was answered with "Don't Ask for This Release".
	 */
	public Version getTrialPromptVersion() {
		return trialPromptVersion == null ? null : Version.parse(trialPromptVersion).orElse(null);
	}

	public void setTrialPromptVersion(Version version) {
		this.trialPromptVersion = version == null ? null : version.toFullString();
		firePropertyChanged("trialPromptVersion");
	}

	public String getFirstName() {
		// The methods from here down are aliases that delegate to the methods above, some of them
		// to a setting under a different name.
		return getUserFirstName();
	}

	public void setFirstName(String firstName) {
		setUserFirstName(firstName);
	}

	public String getLastName() {
		return getUserLastName();
	}

	public void setLastName(String lastName) {
		setUserLastName(lastName);
	}

	public String getEmail() {
		return getUserEmail();
	}

	public void setEmail(String email) {
		setUserEmail(email);
	}

	public boolean isVersionAccepted(String version) {
		return isEulaAccepted(version);
	}

	public void setVersionAccepted(String version) {
		// Unlike addAcceptedEulaVersion alone, this also fires "acceptedEulaVersions".
		addAcceptedEulaVersion(version);
		firePropertyChanged("acceptedEulaVersions");
	}

	public boolean isConnectionsImported() {
		return hasImportedExternalConnections();
	}

	public void setConnectionsImported(boolean imported) {
		setHasImportedExternalConnections(imported);
	}

	public void setViewMode(ViewMode viewMode) {
		setDefaultCollectionView(viewMode);
	}

	/**
	 * The version this installation was first set up with; the licence checks compare it with
	 * the cut-off releases.
	 */
	public Version getVersion() {
		return getFirstInstalledAppVersionNumber();
	}

	/**
	 * The installation ID, whose leading hex digit places the installation in a licence group.
	 */
	public String getGroupCode() {
		return getAnonymousId();
	}

	public DocsSettings getDefaultViewType() {
		return getDefaultDocumentsView();
	}

	public WindowLayoutStore getLayoutState() {
		return getMetaSettings();
	}

	public boolean isShowDatabaseInTitle() {
		return isShowDbInCollectionsTab();
	}

	public boolean isShowProjection() {
		return isShowProjectionSort();
	}

	public void setShowProjection(boolean showProjection) {
		setShowProjectionSort(showProjection);
	}

	public boolean isQueryOptionsExpanded() {
		// Reports the projection-sort flag.
		return isShowProjectionSort();
	}

	/**
	 * The documents views show fields sorted when the keys sort order is alphabetical.
	 */
	public boolean getTableViewSettings() {
		return isAlphaKeysSortOrder();
	}

	public OutputFormat getTreeViewSettings() {
		return getJsonViewFormat();
	}

	public boolean getDisplaySettings() {
		return isAlphaKeysSortOrder();
	}

	public OutputFormat getEditorSettings() {
		return getJsonViewFormat();
	}

	public boolean getDocsViewPrimarySetting() {
		return isAlphaKeysSortOrder();
	}

	public OutputFormat getDocsViewSecondarySetting() {
		return getJsonViewFormat();
	}

	public boolean getViewOptions() {
		return isAlphaKeysSortOrder();
	}

	public OutputFormat getViewDefaults() {
		return getJsonViewFormat();
	}

	public int getJsonIndent() {
		// Returns the editor tab width.
		return getEditorTabWidth();
	}

	public boolean isKeyColumnReadOnly() {
		// Reports the tree view's type-icon flag.
		return isShowTypeIconsTreeView();
	}

	public boolean isValueColumnReadOnly() {
		// Reports the tree view's type-colour flag.
		return isShowTypeColorsTreeView();
	}

	public boolean isTableViewDefault() {
		// Reports the table view's expand-embedded-fields flag.
		return isExpandEmbeddedFieldsTableView();
	}

	/**
	 * Reads the settings file again, replacing the instance.
	 */
	public static boolean reload() {
		// Same as loadOrCreate: the shared instance is replaced, so listeners registered on the
		// old one are not carried over.
		return loadOrCreate();
	}

	/**
	 * Takes the user's name and email from the settings file, where another dialog may have
	 * stored them.
	 */
	public void refreshUserDetails() {
		// A file that can't be loaded, or that a read-only copy would need to rewrite, gives null
		// here and changes nothing.
		AppSettings stored = readStored();
		if (stored == null) {
			return;
		}
		// Goes through the setters so each of the three values fires its own change event.
		setUserFirstName(stored.userFirstName);
		setUserLastName(stored.userLastName);
		setUserEmail(stored.userEmail);
	}

	/**
	 * Takes the trials and the tampering flag from the settings file.
	 */
	public void refreshLicenseState() {
		AppSettings stored = readStored();
		if (stored == null) {
			return;
		}
		// The copy from getTrialsForVersions keeps the stored instance and this one from sharing a
		// set.
		setTrialsForVersions(stored.getTrialsForVersions());
		// Set directly rather than through setLicenseTampered, which would also save this instance
		// to the file that was just read.
		this.licenseTampered = stored.licenseTampered;
		firePropertyChanged("isLicenseTampered");
	}

	private AppSettings readStored() {
		// Built non-writable so its load can never write the file; it fails instead when the file
		// would need rewriting.
		AppSettings stored = new AppSettings(path, false);
		return stored.load() ? stored : null;
	}

}
