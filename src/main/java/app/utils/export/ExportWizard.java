/*
 * Runs a multi-page wizard that exports data from a MongoDB connection. The constructors sort the
 * request into a scope (whole server, databases, collections, one collection with an optional
 * query, or static query content), set the window title and build a per-selection settings store.
 * createPageControls fills the radio-choice and option lists, and addPages registers the pages.
 * getScope and getExportFormat later read the live selections back from the source, format, JSON
 * and BSON pages. buildExportJobs turns those selections into ExportJob objects, one per database
 * or collection, and splits JSON server or database exports down to collection level. Through
 * ScriptActions the same state is serialized to ExportSettings text for saving or copying, and
 * applySettings writes loaded settings back into the pages in a fixed order.
 */
package app.utils.export;

import static java.util.stream.Collectors.toList;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;
import java.util.function.Supplier;

import org.apache.commons.math3.util.Pair;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.pmw.tinylog.Logger;

import t3.dataman.actions.AppWindow;
import app.mongo.tools.MongoDump;
import app.utils.ComparablePair;
import app.utils.ScriptActions;
import app.utils.ScriptLanguage;
import app.utils.TextUtils;
import t3.utils.scan.ComparisonLoader;
import app.utils.connman.MongoConnection;
import app.utils.connman.ConnectionManager;
import t3.utils.aj.query.BaseQuery;
import t3.utils.aj.query.FindQuery;
import app.utils.document.DocumentNode;
import app.utils.export.formatoptions.BsonExportOptions;
import app.utils.export.formatoptions.CollectionOptions;
import app.utils.export.formatoptions.CsvOptions;
import app.utils.export.formatoptions.JsonOptions;
import app.utils.export.formatoptions.SqlOptions;
import t3.utils.gui.ImageCache;
import t3.utils.gui.RadioItem;
import t3.utils.gui.dialog.Dialogs;
import t3.utils.gui.wizard.BaseWizard;
import t3.utils.gui.wizard.BaseWizardDialog;
import t3.utils.gui.wizard.PathChooserPane;
import t3.utils.scan.mongo.ComparisonLoaderImpl;
import t3.utils.settings.PropertyStore;
import t3.utils.ui.GridDataBuilder;

/**
 * Each page is built with this wizard as its constructor argument, and the page fields below are
 * assigned as the pages are added in addPages.
 */
public final class ExportWizard extends BaseWizard implements ScriptActions {

    /**
     * Parent dialog that contains this wizard
     */
    private BaseWizardDialog wizardDialog;

    /**
     * Stays null unless queryResultMode was true when addPages ran; getScope and getStartingPage
     * treat null as meaning there is no source page.
     */
    protected ExportSourcePage sourcePage = null;
    /**
     * Created only when connectionManager is non-null, which is the same condition under which the
     * To Another Collection format choice is offered.
     */
    protected ToCollectionPage collectionPage = null;
    /**
     * getExportFormat reads this page's selection first, so every format-dependent method needs
     * addPages to have run.
     */
    protected ExportFormatPage formatPage;
    protected JsonOptionsPage jsonPage;
    protected MongoDumpOptionsPage bsonPage;
    protected JsonFilePage jsonFilePage;
    protected ArchiveFileExportPage archivePage;
    protected FolderPage folderPage;
    protected JsonMultiPage jsonMultiPage;
    protected OptionsPage optionsPage;
    protected CsvPage csvPage;
    protected FilterPage filterPage;
    protected CsvFilePage csvFilePage;
    protected SqlFormatPage sqlPage;
    protected SqlExportPage sqlExtraPage;
    protected SqlTargetFilePage sqlFilePage;

    /**
     * Raw supplier stored by the connection-based constructors and null for static content.
     */
    final Supplier serverSupplier;

    /**
     * Read only in createOptions; while it is null, no job is marked as excluded from a full
     * export.
     */
    MongoDump scriptHost;
    /**
     * Initialised at declaration, so it is never null and the CSV and SQL format choices are
     * always added.
     */
    final ComparisonLoader outputSink = new ComparisonLoaderImpl();

    /**
     * When non-null, enables ToCollectionPage and the COLLECTION format choice; null disables
     * both.
     */
    final ConnectionManager connectionManager;

    /**
     * Raw collection set through setSelectedItems; null until then.
     */
    Collection selectedItems = null;

    /**
     * Raw supplier set through setDocumentSupplier; null until then.
     */
    Supplier documentSupplier;

    /**
     * Starts as an empty list so createOptions can pass it to jobs before any selection is set.
     */
    private List selectedDocuments =  Collections.emptyList();

    /**
     * The static-content constructor adds BSON here, and so does the single-collection constructor
     * when its query context is not a FindQuery.
     */
    final Set<ExportFormat> extraFormats = new HashSet<>();

    /**
     * Whether the export source page is added
     */
    boolean queryResultMode = false;

    /**
     * Feeds the enabled flag of the Selected Document(s) scope choice, which is built in
     * createPageControls, so setSelectedDocuments must run before that for the choice to reflect
     * it.
     */
    boolean hasSelection = false;

    /**
     * Negated, together with staticContent, into the flag of the Entire Collection/View choice;
     * either one being true turns that flag off.
     */
    boolean noCollectionTarget = false;

    /**
     * True when more than one document was passed to setSelectedDocuments.
     */
    boolean multipleSelection = false;

    /**
     * Defaults to true and changes only through setIncludeIndexes.
     */
    boolean includeIndexes = true;

    /**
     * Defaults to true, is passed to every ExportJob and is saved in the settings; applySettings
     * keeps it in step with the options page checkbox.
     */
    boolean noCursorTimeout = true;
    /**
     * Passed to every job and restored from the settings' append-mode flag in applySettings.
     */
    boolean useOplog = false;
    /**
     * Changed only through setForceReadOnly.
     */
    boolean forceReadOnly = false;
    /**
     * Set to true if the static content constructor is used
     */
    boolean staticContent = false;

    /**
     * Null only in the static-content constructor; the other constructors reject null with
     * requireNonNull.
     */
    final MongoConnection sourceConnection;
    /**
     * Never null after construction: it is a sorted copy in the DATABASES scope and an empty list
     * in every other case.
     */
    final List<String> selectedDatabaseNames;
    /**
     * Sorted ComparablePair list for the collection scopes, a single pair in the single-collection
     * constructor, and an empty list otherwise.
     */
    final List<ComparablePair> selectedCollectionPairs;
    /**
     * Fixed at construction; getScope falls back to it when there is no source page or the source
     * page has nothing selected.
     */
    private final ExportEvent exportScope;
    /**
     * Its JSON reaches the jobs only when the current scope is CURRENT_QUERY_RESULT; it is null in
     * the selection-based constructor.
     */
    final BaseQuery queryContext;
    /**
     * Replaces the parent's store through the getPropertyStore override, so saved wizard values
     * are kept per selection key.
     */
    private PropertyStore propertyStore;
    /**
     * True for one database, one collection, a whole server and static content, and passed to
     * every job built by createOptions.
     */
    final boolean singleCollection;

    /**
     * JSON Options
     */
    final List<RadioItem<OutputFormat>> jsonFormats = new ArrayList<>();

    /**
     * BSON Options
     */
    final List<RadioItem<OutputFormat>> bsonFormats = new ArrayList<>();


    /**
     * Format selection choices
     */
    final List<RadioItem<ExportFormat>> formatChoices = new ArrayList<>();

    /**
     * Export scope selection choices
     */
    final List<RadioItem<ExportEvent>> scopeChoices = new ArrayList<>();


    /**
     * mongodump option controls by flag
     */
    final HashMap<String, ExportOption> optionsByKey = new LinkedHashMap<>();

    /**
     * Package-visible; getExportDestination returns it unchanged and createOptions passes it to
     * each job.
     */
    ExportDestination exportDestination;

    /**
     * Set by setFileTarget, setClipboardTarget or setCollectionTarget, and saved by buildSettings.
     */
    private ExportTargetType exportTarget;

    /**
     * Holds the path string for a FILE target and is null for clipboard and collection targets.
     */
    private String exportPath;

    /**
     * Passed unchanged to each job and saved with the settings.
     */
    FileNameOptions sortSpec;

    /**
     * Zero by default; passed to every job and saved with the settings, then restored into the
     * source page on load.
     */
    int limit = 0;

    /**
     * Zero by default; saved as the settings offset and restored into the source page through
     * setSkip.
     */
    int skip = 0;
    /**
     * If this these settings refer to a save file, the path to that file
     */
    private String scriptPath = null;

    /**
     * Whether the settings were saved to or loaded from scriptPath, through isFileBacked and
     * setFileBacked. When true, isModified also checks that scriptPath still exists.
     */
    private boolean scriptLoaded = false;

    /**
     * Set through setModified; while true, isModified always returns true.
     */
    private boolean scriptModified = false;


    /**
     * Set in createPageControls. reportError, canCopy, loadScript, applyScriptText and
     * writeScriptFile use it, so they need the controls to exist.
     */
    private Composite parentComposite;

    /**
     * At most one of the two selections may be non-null, and both null means the whole server. For
     * example, pairs (a,x) and (a,y) have one distinct database and size 2, giving
     * MULTIPLE_COLLECTIONS_FROM_ONE_DATABASE, while (a,x) and (b,y) give
     * COLLECTIONS_FROM_DIFFERENT_DATABASES.
     */
    public ExportWizard(
            final MongoConnection sourceConnection,
            final Supplier serverSupplier,
            final ConnectionManager connectionManager,
            final Collection<String> selectedDatabaseNames,
            final Collection<Pair<String, String>> selectedCollectionPairs) {
        // A missing connection fails with NullPointerException before any selection checks run.
        this.sourceConnection = Objects.requireNonNull(sourceConnection);
        this.serverSupplier = serverSupplier;
        this.connectionManager = connectionManager;
        queryContext = null;

        // Rejects a request for databases and collections together; an empty selection of either
        // kind is rejected further down.
        if (selectedDatabaseNames != null && selectedCollectionPairs != null) {
            throw new IllegalArgumentException("Cannot export both database(s) and collection(s) at the same time.");
        }
        if (selectedCollectionPairs != null) {
            if (selectedCollectionPairs.isEmpty()) {
                throw new IllegalArgumentException("No collections or views are selected.");
            }
            // Counts distinct database names, taken from the first element of each pair; a count
            // above one selects the cross-database scope.
            final long distinctDatabases = selectedCollectionPairs.stream()
                    .map(Pair::getFirst)
                    .distinct()
                    .count();
            if (distinctDatabases > 1) {
                this.exportScope = ExportEvent.COLLECTIONS_FROM_DIFFERENT_DATABASES;
            } else {
                this.exportScope = selectedCollectionPairs.size() == 1 ? ExportEvent.SINGLE_COLLECTION : ExportEvent.MULTIPLE_COLLECTIONS_FROM_ONE_DATABASE;
            }
        } else if (selectedDatabaseNames != null) {
            if (selectedDatabaseNames.isEmpty()) {
                throw new IllegalArgumentException("No databases are selected.");
            }
            this.exportScope = ExportEvent.DATABASES;
        } else {
            this.exportScope = ExportEvent.SERVER;
        }

        // The branches above produce only DATABASES, SERVER and the three collection scopes, and
        // SERVER goes to the default branch.
        switch (this.exportScope) {
            case DATABASES:
                // Exactly one selected database counts as single and also picks the
                // single-database window title.
                singleCollection = selectedDatabaseNames.size() == 1;
                // Sorted by name, so buildExportList creates database jobs in alphabetical order.
                this.selectedDatabaseNames = selectedDatabaseNames.stream().sorted().collect(toList());
                this.selectedCollectionPairs = Collections.emptyList();
                if (singleCollection) {
                    setWindowTitle("Export database '" + selectedDatabaseNames.iterator().next() + "' from " + sourceConnection.getConfig().getName());
                } else {
                    setWindowTitle("Export multiple databases from " + sourceConnection.getConfig().getName());
                }
                break;
            case SELECTED_DOCUMENTS:
            case CURRENT_QUERY_RESULT:
            case COLLECTIONS_FROM_DIFFERENT_DATABASES:
            case MULTIPLE_COLLECTIONS_FROM_ONE_DATABASE:
            case SINGLE_COLLECTION:
                // Takes the scope's own isSingleCollection flag instead of counting pairs.
                singleCollection = exportScope.isSingleCollection;
                this.selectedDatabaseNames = Collections.emptyList();
                // Each pair is wrapped in ComparablePair so the list can be sorted and later used
                // to build the settings key.
                this.selectedCollectionPairs = selectedCollectionPairs.stream().map(ComparablePair::new).sorted().collect(toList());
                if (singleCollection) {
                    // Reads the first pair of the incoming collection; in the single-collection
                    // scope it holds exactly one pair.
                    Pair<String, String> collectionPair = selectedCollectionPairs.iterator().next();
                    setWindowTitle("Export '" + collectionPair.getFirst() + "." + collectionPair.getSecond() + "' from " + sourceConnection.getConfig().getName());
                } else {
                    setWindowTitle("Export multiple collections/views from " + sourceConnection.getConfig().getName());
                }
                break;
            default:
                // Server scope: both lists are empty, so buildExportList falls back to one job
                // with empty names.
                singleCollection = true;
                this.selectedDatabaseNames = Collections.emptyList();
                this.selectedCollectionPairs = Collections.emptyList();
                setWindowTitle("Export " + sourceConnection.getConfig().getName());
        }

        setNeedsProgressMonitor(true);
        // Must run after the name and pair lists are assigned, because it builds the settings key
        // from them.
        buildSettingsStore();
    }

    /**
     * Exports one collection, optionally as a query result, and wraps database and collection into
     * the only selected pair; both names must be non-null.
     */
    public ExportWizard(
            final MongoConnection sourceConnection,
            final Supplier serverSupplier,
            final ConnectionManager connectionManager,
            final String database,
            final String collection,
            final boolean queryResultMode,
            final BaseQuery queryContext) {

        this.sourceConnection = Objects.requireNonNull(sourceConnection);
        this.serverSupplier = serverSupplier;
        this.connectionManager = connectionManager;
        this.selectedDatabaseNames = Collections.emptyList();
        this.selectedCollectionPairs = Collections.singletonList(
                new ComparablePair(
                        Objects.requireNonNull(database),
                        Objects.requireNonNull(collection)
                )
        );
        exportScope = ExportEvent.SINGLE_COLLECTION;
        singleCollection = true;
        this.queryResultMode = queryResultMode;
        this.queryContext = queryContext;
        if (queryContext != null) {

            // Only a FindQuery context keeps the default formats; any other query type adds BSON
            // to extraFormats.
            final boolean isQueryWithAllDbOptionsSupported = (queryContext instanceof FindQuery);
            if (!isQueryWithAllDbOptionsSupported) {
                extraFormats.add(ExportFormat.BSON);
            }

        }
        setWindowTitle("Export '" + database + "." + collection + "' from " + sourceConnection.getConfig().getName());

        buildSettingsStore();
    }

    /**
     * Exports content that has no source connection: the scope is fixed to CURRENT_QUERY_RESULT,
     * queryResultMode adds the source page, and both selection lists are empty, so the settings
     * key is empty.
     */
    public ExportWizard(final ConnectionManager connectionManager, final BaseQuery queryContext) {
        this.staticContent = true;
        this.singleCollection = true;
        queryResultMode = true;
        this.queryContext = queryContext;
        sourceConnection = null;
        selectedDatabaseNames = Collections.emptyList();
        selectedCollectionPairs = Collections.emptyList();
        this.connectionManager = connectionManager;
        this.exportScope = ExportEvent.CURRENT_QUERY_RESULT;
        serverSupplier = null;
        extraFormats.add(ExportFormat.BSON);

        setWindowTitle("Export static content");

        buildSettingsStore();

    }

    /**
     * Builds a key from the sorted selection so each selection gets its own settings. For example,
     * databases b and a give "{a.*}{b.*}", a pair (db, c) gives "{db.c}", and server or static
     * exports give an empty key.
     */
    private void buildSettingsStore() {
        StringBuilder key = new StringBuilder();
        final Collection<ComparablePair> pairs;

        if (!selectedDatabaseNames.isEmpty()) {
            pairs = selectedDatabaseNames.stream().map(db -> new ComparablePair(db, "*")).sorted().collect(toList());
        } else if (!selectedCollectionPairs.isEmpty()) {
            pairs = selectedCollectionPairs.stream().sorted().collect(toList());
        } else {
            pairs = Collections.emptyList();
        }
        pairs.forEach(pair ->
                key.append("{").append(pair.getFirst())
                        .append(".").append(pair.getSecond()).append("}"));

        // Uses super.getPropertyStore because this class overrides that method to return the field
        // being set here.
        propertyStore = super.getPropertyStore()
                .scope("ExportWizard")
                .scope(key.toString());
    }

    /**
     * The dialog reference is kept for bindVisibility and for showPage in applyScriptText. If
     * createDialog has not run, the extra buttons are never bound and an error is logged.
     */
    @Override
    public BaseWizardDialog createDialog(Shell parentShell) {
        wizardDialog = super.createDialog(parentShell);
        return wizardDialog;
    }

    /**
     * The choice and option lists are filled before super.createPageControls creates the page
     * controls, and flags such as hasSelection are read at this moment.
     */
    @Override
    public void createPageControls(Composite pageContainer) {
        // Stored first, because reportError, canCopy, loadScript and the script writers reach the
        // display through it.
        parentComposite = pageContainer;
        addScopeChoices();
        addOptionFlags();
        addCsvSqlFormats();
        addJsonFormats();
        addBsonFormats();
        super.createPageControls(pageContainer);
    }

    /**
     * Fixes each choice's flags when called, so later changes to noCollectionTarget, staticContent
     * or hasSelection do not update these items. Without a query context, the query choice shows a
     * placeholder in place of the query text.
     */
    protected void addScopeChoices() {
        scopeChoices.add(
                new RadioItem<>(
                        ExportEvent.SINGLE_COLLECTION,
                        "Entire Collection/View",
                        "Export the entire collection/view",
                        !noCollectionTarget && !staticContent
                )
        );
        scopeChoices.add(
                new RadioItem<>(
                        ExportEvent.CURRENT_QUERY_RESULT,
                        "Current Query Result",
                        "Export the current query:\n\n"
                                + (queryContext != null ? queryContext.getDisplayString() : "(live cursor results)")
                )
        );
        scopeChoices.add(
                new RadioItem<>(
                        ExportEvent.SELECTED_DOCUMENTS,
                        "Selected Document(s)",
                        "Export the currently selected document(s)",
                        hasSelection
                )
        );
    }

    /**
     * The descriptions are supplied as lambdas, so jsonDescription is evaluated when they are
     * shown and follows the scope selected at that time.
     */
    private void addJsonFormats() {
        jsonFormats.add(
                new RadioItem<>(
                        OutputFormat.JSON_MONGO_SHELL,
                        "JSON - mongo shell / Studio 3T",
                        () -> jsonDescription()
                                + "\n\nThis produces the rich, type-conserving JSON format that the MongoDB shell uses. You can paste this format "
                                + "directly into the shell.\n\nNote: the shell currently cannot insert code-with-scope values. Until "
                                + "this changes, we mark such values with a place-holder CodeWScope() function.\n\nThis format is lossless "
                                + "for imports into Studio 3T."
                )
        );
        jsonFormats.add(
                new RadioItem<>(
                        OutputFormat.JSON_MONGOEXPORT,
                        "JSON - mongoexport",
                        () -> jsonDescription()
                                + "\n\nThis produces the JSON format that the mongoexport tool generates.\n\nNote that this format is "
                                + "not completely type-preserving e.g. complex types like code or symbols will be converted to simple "
                                + "string values."
                )
        );
    }

    /**
     * Folder output writes one file per collection, while the archive output is a single file
     * limited to a server, one database or one collection.
     */
    private void addBsonFormats() {
        bsonFormats.add(
                new RadioItem<>(
                        OutputFormat.BSON_FOLDER,
                        "BSON - mongodump folder",
                        "Export each collection/view to a <database_name>/<collection_name>.bson file in the target folder.\n\n"
                                + "This is a binary format that will perform a full export, including indexes and other collection "
                                + "metadata. It is lossless and supports full restoration of a server, database or collection.\n\n"
                                + "The export is performed using MongoDB's 'mongodump' and can be restored by both Studio 3T and "
                                + "MongoDB's 'mongorestore' command line tool.\n\n"
                                + "Note: In case of a view (MongoDB 3.4+), only the view's definition is exported (unless data is "
                                + "explicitly included in the export)."
                )
        );
        bsonFormats.add(
                new RadioItem<>(
                        OutputFormat.BSON_ARCHIVE,
                        "BSON - mongodump archive",
                        "Export to a single file containing all databases, collections and views.\n\n"
                                + "This is a binary format that will perform a full export, including indexes and other collection/view "
                                + "metadata. It is lossless and supports full restoration of a server, database, collection or view.\n\n"
                                + "The export is performed using MongoDB's 'mongodump --archive' and can be restored by both Studio 3T "
                                + "and MongoDB's 'mongorestore' command line tool.\n\n"
                                + "Note #1: This format *only* supports exporting either a whole server, a single database or a single "
                                + "collection/view.\n\n"
                                + "Note #2: In case of a view (MongoDB 3.4+), only the view's definition is exported (unless data is "
                                + "explicitly included in the export)."
                )
        );
    }

    /**
     * Adds the choices in the order JSON, CSV, SQL, mongodump and, when a connection manager
     * exists, To Another Collection.
     */
    private void addCsvSqlFormats() {
        formatChoices.add(
                new RadioItem<>(
                        ExportFormat.JSON,
                        "JSON",
                        () -> jsonDescription() +
                                "\n\nYou can configure the specifics of the JSON format in the next page.")
        );
        // Always true, because outputSink is assigned at declaration.
        if (outputSink != null) {
            formatChoices.add(
                    new RadioItem<>(
                            ExportFormat.CSV,
                            "CSV",
                            () -> {
                                final String description;
                                // Any scope other than selected documents or query result,
                                // including database or server scopes, shows the single-collection
                                // text.
                                switch (getScope()) {
                                    case SELECTED_DOCUMENTS:
                                        description = "Export the selected documents into a CSV file.";
                                        break;
                                    case CURRENT_QUERY_RESULT:
                                        description = "Export the documents of the current query into a CSV file.";
                                        break;
                                    default:
                                        description = "Export a single collection/view into a CSV file.";
                                }
                                return description + "\n\n" +
                                        "Comma Separated Values: It is a general and simple human-readable file format used to store tabular data. It does not store any type information.\n\n" +
                                        "Select this if you want to export your data to MS Excel or other spreadsheet applications.";
                            }
                    )
            );
            formatChoices.add(
                    new RadioItem<>(
                            ExportFormat.SQL,
                            "SQL",
                            () -> {
                                final String description;
                                switch (getScope()) {
                                    case SELECTED_DOCUMENTS:
                                        description = "Export the selected documents into a SQL file.";
                                        break;
                                    case CURRENT_QUERY_RESULT:
                                        description = "Export the documents of the current query into a SQL file.";
                                        break;
                                    default:
                                        description = "Export a single collection/view into a SQL file.";
                                }
                                return description + "\n\n" +
                                        "Generates a file that can be imported with common SQL tools, for instance, via a SQL command line shell.\n\n" +
                                        "Select this if you want to export your data into a SQL database.";
                            }
                    )
            );
        }

        formatChoices.add(
                new RadioItem<>(
                        ExportFormat.BSON,
                        "mongodump",
                        "Export with mongodump.\n\n" +
                                "This is a binary format that will perform a full export, including indexes and other collection/view metadata. It is lossless and supports full restoration of a server, database, collection or view.\n\n" +
                                "The export is performed using MongoDB's 'mongodump' and can be restored by both Studio 3T and MongoDB's 'mongorestore' command line tool.\n\n" +
                                "Note: In case of a view (MongoDB 3.4+), only the view's definition is exported (unless data is explicitly included in the export)."
                ));
        // Offered only with a connection manager, matching the condition under which addPages
        // creates collectionPage.
        if (connectionManager != null) {
            formatChoices.add(
                    new RadioItem<>(
                            ExportFormat.COLLECTION,
                            "To Another Collection",
                            () -> {
                                final String description;
                                switch (getScope()) {
                                    case SELECTED_DOCUMENTS:
                                        description = "Export the selected documents to another collection, possibly on another server.";
                                        break;
                                    case CURRENT_QUERY_RESULT:
                                        description = "Export the documents of the current query to another collection, possibly on another server.";
                                        break;
                                    default:
                                        description = "Export all documents from a single collection/view to another collection, possibly on another server.";
                                }
                                return description;
                            }
                    )
            );
        }
    }

    /**
     * Chooses text from getScope first, then from the selection. For example, a
     * MULTIPLE_COLLECTIONS scope with pairs (a,x) and (b,y) makes hasMultipleDatabases true and
     * gives the per-database folder text.
     */
    private String jsonDescription() {
        final ExportEvent scope = getScope();
        if (scope == ExportEvent.CURRENT_QUERY_RESULT) {
            return "Export the documents of the current query into a JSON file.";
        } else if (scope == ExportEvent.SELECTED_DOCUMENTS) {
            return "Export the selected documents into a JSON file.";
        } else if (scope == ExportEvent.SINGLE_COLLECTION) {
            return "Export a single collection/view into a JSON file.";
        } else if (hasMultipleDatabases()) {
            return "Export multiple collections and/or views from different databases into JSON files.\n\nEach collection/view will be exported to a <database_name>/<collection_name>.json file in the target folder.";
        } else {
            return "Export multiple collections and/or views into JSON files.\n\nEach collection/view will be exported to a <collection_name>.json file in the target folder.";
        }
    }

    /**
     * Registers the mongodump flags through addOption, keyed by flag, and the LinkedHashMap keeps
     * them in the order written here.
     */
    protected void addOptionFlags() {
        addOption(new ExportOption(
                this,
                "--gzip",
                "Enable Compression (--gzip)",
                "New in version 3.2.\n\nCompresses the output. If mongodump outputs to the dump directory, the new feature compresses the individual files. The files have the suffix .gz.\n\nIf mongodump outputs to an archive file or the standard out stream, the new feature compresses the archive file.",
                true)
        );
        addOption(new ExportOption(
                this,
                "--repair",
                "Try to recover documents from damaged data files (--repair)",
                "Runs a repair option in addition to dumping the database. The repair option changes the behavior of mongodump to only write valid data and exclude data that may be in an invalid state as a result of an improper shutdown or mongod crash.\n\n"
                        + "The --repair option uses aggressive data-recovery algorithms that may produce a large amount of duplication.\n\n"
                        + "--repair is only available for use with mongod instances using the mmapv1 storage engine. You cannot run --repair with mongos or with mongod instances that use the wiredTiger storage engine. To repair data in a mongod instance using wiredTiger use mongod --repair.\n\n",
                false)
        );
        addOption(new DatabasesBsonOptionCheckbox(
                this,
                "--dumpDbUsersAndRoles",
                "Dump user and role definitions for fully selected databases (--dumpDbUsersAndRoles)",
                "Includes user and role definitions in the database’s dump directory when performing mongodump on a specific database. This option applies only when dumping entire databases.\n\n" +
                        "When creating an archive, --dumpUsersAndRoles can only be used when exporting a single database.\n\n" +
                        "--dumpUsersAndRoles is incompatible with --oplog",
                false)
        );
        addOption(new ReplicaSetOnlyExportOption(
                this,
                "--oplog",
                "Use oplog for taking a point-in-time snapshot (--oplog)",
                "Creates a file named oplog.bson as part of the mongodump output. The oplog.bson file, located in the top level of the output directory, contains oplog entries that occur during the mongodump operation. This file provides an effective point-in-time snapshot of the state of a mongod instance. To restore to a specific point-in-time backup, use the output created with this option in conjunction with mongorestore --oplogReplay.\n\n" +
                        "Without --oplog, if there are write operations during the dump operation, the dump will not reflect a single moment in time. Changes made to the database during the update process can affect the output of the backup.\n\n" +
                        "--oplog has no effect when running mongodump against a mongos instance to dump the entire contents of a sharded cluster. However, you can use --oplog to dump individual shards.\n\n" +
                        "--oplog only works against nodes that maintain an oplog. This includes all members of a replica set, as well as master nodes in master/slave replication deployments.\n\n" +
                        "--oplog does not dump the oplog collection.\n\n" +
                        "--oplog is incompatible with --dumpUsersAndRoles",
                false)
        );
        addOption(new ExportOption(
                    this,
                "--forceTableScan",
                "Force a table scan (--forceTableScan)",
                "Forces mongodump to scan the data store directly: typically, mongodump saves entries as they appear in the index of the _id field. If you specify a query, mongodump will use the most appropriate index to support that query.\n\n" +
                        "Use --forceTableScan to skip the index and scan the data directly. Typically there are two cases where this behavior is preferable to the default:\n\n" +
                        "If you have key sizes over 800 bytes that would not be present in the _id index.\n" +
                        "Your database uses a custom _id field.\n" +
                        "When you run with --forceTableScan, mongodump does not use $snapshot. As a result, the dump produced by mongodump can reflect the state of the database at many different points in time.",
                false)
        );
    }

    /**
     * True for more than one selected database, or for collection pairs whose first elements span
     * more than one database.
     */
    private boolean hasMultipleDatabases() {
        if (selectedDatabaseNames != null && selectedDatabaseNames.size() > 1) {
            return true;
        }
        if (selectedCollectionPairs != null && selectedCollectionPairs.stream().map(Pair::getFirst).distinct().count() > 1) {
            return true;
        }
        return false;
    }

    /**
     * Starts from canFinish and, for BSON formats with a password-protected source or a
     * query-result scope, asks for confirmation. It returns true only when the page check passes
     * and, if the warning is shown, the user picks index 0 (Yes).
     */
    @Override
    public boolean performFinish() {
        boolean canFinish = canFinish();
        // False for static content, where there is no source connection.
        final boolean canHidePassword = sourceConnection != null && sourceConnection.getConfig().isPasswordProtected();
        final boolean isQueryResult = getScope() == ExportEvent.CURRENT_QUERY_RESULT;
        // The warning applies only to mongodump formats; JSON, CSV, SQL and collection exports
        // skip it.
        final boolean warnPrivacy = getExportFormat().isBson && (canHidePassword || isQueryResult);
        if (canFinish && warnPrivacy) {
            StringBuilder sb = new StringBuilder();
            if (canHidePassword) {
                sb.append("The source connection is password-protected." + "\n\n"
                        + "Using 'mongodump' for this export will make this password visible"
                        + " in the 'Task Manager' for the duration of the export.");
                if (isQueryResult) {
                    sb.append("\n\n... and also...\n\n");
                }
            }
            if (isQueryResult) {
                sb.append("A temporary file will be created which will contain the current query. It will be used with the --queryFile option of mongodump.");
            }
            sb.append("\n\nAre you sure you want to continue?");
            // The remembered-choice key records both flags, for example
            // "mongodump_privacy=password:true_queryFile:false", so each combination keeps its own
            // answer.
            final int ret = Dialogs.showRememberedChoice(
                    this.getShell(), "Export", sb.toString(), 3,
                    String.format("mongodump_privacy=password:%s_queryFile:%s", canHidePassword, isQueryResult),
                    new String[]{"Yes", "No"},
                    0,
                    1
            );
            canFinish = ret == 0;
        }
        return canFinish;
    }

    /**
     * Depends only on the options page being complete, so addPages must have run first.
     */
    public boolean canFinish() {
        return optionsPage.isPageComplete();
    }

    /**
     * Assigns each page field inside the add call. The source page is added only in query result
     * mode and the collection page only with a connection manager; every other page is always
     * added.
     */
    @Override
    public void addPages() {
        super.addPages();
        if (queryResultMode) {
            addBasePage(sourcePage = new ExportSourcePage(this));
        }
        if (connectionManager != null) {
            addBasePage(collectionPage = new ToCollectionPage(this));
        }
        addBasePage(formatPage = new ExportFormatPage(this));
        addBasePage(jsonPage = new JsonOptionsPage(this));
        addBasePage(bsonPage = new MongoDumpOptionsPage(this));
        addBasePage(archivePage = new ArchiveFileExportPage(this));
        addBasePage(jsonFilePage = new JsonFilePage(this));
        addBasePage(folderPage = new FolderPage(this));
        addBasePage(jsonMultiPage = new JsonMultiPage(this));
        addBasePage(optionsPage = new OptionsPage(this));
        addBasePage(csvPage = new CsvPage(this));
        addBasePage(filterPage = new FilterPage(this));
        addBasePage(csvFilePage = new CsvFilePage(this));
        addBasePage(sqlPage = new SqlFormatPage(this));
        addBasePage(sqlFilePage = new SqlTargetFilePage(this));
        addBasePage(sqlExtraPage = new SqlExportPage(this));
    }

    /**
     * Begins on the source page in query result mode and otherwise on the format page; the Load
     * Settings button is bound to this page.
     */
    public IWizardPage getStartingPage() {
        return sourcePage != null ? sourcePage : formatPage;
    }

    @Override
    protected String getFinishLabel() {
        return "Start Export";
    }

    /**
     * Any Throwable from the collection page refresh is logged as a warning and is not passed to
     * the caller.
     */
    public void refreshPage() {
        try {
            if (collectionPage != null) {
                collectionPage.refreshPage();
            }
        } catch (final Throwable e) {
            Logger.warn(e);
        }
    }

    /**
     * Saved with the settings and passed to each job.
     */
    public void setLimit(final int limit) {
        this.limit = limit;
    }

    public void setSkip(final int skip) {
        this.skip = skip;
    }

    /**
     * Stored as given; no copy is made.
     */
    public void setSelectedItems(final Collection selectedItems) {
        this.selectedItems = selectedItems;
    }

    public void setDocumentSupplier(final Supplier documentSupplier) {
        this.documentSupplier = documentSupplier;
    }

    public void setNoCollectionTarget(final boolean noCollectionTarget) {
        this.noCollectionTarget = noCollectionTarget;
    }

    public void setIncludeIndexes(final boolean includeIndexes) {
        this.includeIndexes = includeIndexes;
    }

    public void setForceReadOnly(final boolean forceReadOnly) {
        this.forceReadOnly = forceReadOnly;
    }

    /**
     * Sets the selected documents.
     *
     * @param selectedDocuments the selected documents
     */
    public void setSelectedDocuments(final List selectedDocuments) {
        // Derives both flags from the size: one document gives hasSelection true and
        // multipleSelection false. A null list throws NullPointerException on size().
        this.selectedDocuments = selectedDocuments;
        this.multipleSelection = selectedDocuments.size() > 1;
        this.hasSelection = selectedDocuments.size() > 0;
    }

    /**
     * Adds Save Settings, shown only on the options page, and Load Settings, shown only on the
     * starting page. Binding them needs the dialog reference from createDialog.
     */
    @Override
    protected void addExtraButtons(final Composite composite) {
        super.addExtraButtons(composite);

        final Button savebtn = createButton(
                composite,
                "Save Settings",
                "/t3/utils/fc/16x16/save.png",
                () -> AppWindow.getInstance().saveScriptToNewFile(this)
        );

        savebtn.setToolTipText("Save the settings of this export for future reuse");

        final Button loadbtn = createButton(
                composite,
                "Load Settings",
                "/t3/utils/fc/16x16/open.png",
                () -> AppWindow.getInstance().openScript(this)
        );
        loadbtn.setToolTipText("Load a previously saved settings file");

        // The predicate is tested against the dialog's current page whenever the page changes.
        bindVisibility(savebtn, (page) -> page == optionsPage);
        bindVisibility(loadbtn, (page) -> page == getStartingPage());
    }

    /**
     * Logs an error and leaves the button always visible when createDialog has not stored the
     * dialog.
     */
    private void bindVisibility(final Button button, final Predicate predicate) {
        if (wizardDialog == null) {
            Logger.error(new NullPointerException("No reference to T3WizardDialog yet..."));
        } else {
            // Setting exclude together with visibility removes the hidden button from the grid, so
            // it takes no space, and pack lays the parent out again.
            final Runnable r = () -> {
                final boolean shouldShow = predicate.test(wizardDialog.getCurrentPage());

                button.setVisible(shouldShow);
                ((GridData) button.getLayoutData()).exclude = !shouldShow;
                button.getParent().pack();
            };

            wizardDialog.addPageChangedListener((event) -> r.run());
            // Runs once right away so the first page already shows the correct buttons before any
            // page-change event.
            r.run();
        }
    }

    /**
     * Increments the parent's GridLayout column count so each new button gets its own column; a
     * parent with any other layout fails with ClassCastException.
     */
    private Button createButton(final Composite parent, final String label, final String fc16pngResource, final Runnable action) {
        ((GridLayout) parent.getLayout()).numColumns++;

        final Button button = new Button(parent, SWT.PUSH);
        button.setLayoutData(GridDataBuilder.newFilledBuilder().create());
        button.setImage(ImageCache.getImage(fc16pngResource));
        button.setText(label);
        button.setFont(JFaceResources.getDialogFont());
        button.addSelectionListener(SelectionListener.widgetSelectedAdapter(e -> action.run()));

        return button;
    }


    /**
     * Reads the current scope, format, options and destination at call time, so jobs reflect the
     * page selections when buildExportJobs runs. The query JSON is used only for a
     * CURRENT_QUERY_RESULT scope that has a query context and is otherwise an empty string.
     * isExcluded is true only when scriptHost holds Boolean.TRUE for that property.
     */
    private ExportJob createOptions(final String database, final String collection) {
        final boolean isExcluded = scriptHost != null && Boolean.TRUE.equals(scriptHost.getProperty("isLocalExcludedFromFullExport"));
        return ExportJobFactory.createExportJob(
                getScope() == ExportEvent.CURRENT_QUERY_RESULT && queryContext != null ? queryContext.getQueryJson() : "",
                isExcluded,
                database,
                collection,
                selectedDocuments,
                currentOptions(),
                getExportFormat(),
                getScope(),
                getExportDestination(),
                singleCollection,
                limit,
                skip,
                noCursorTimeout,
                useOplog,
                sortSpec
        );
    }

    /**
     * Builds a database-level job with an empty collection name; buildExportJobs may split it into
     * one job per collection.
     */
    private ExportJob createDatabaseOptions(final String dbName) {
        return createOptions(dbName, "");
    }

    /**
     * Builds a server-level job, with empty strings for both names.
     */
    private ExportJob createDefaultOptions() {
        return createOptions("", "");
    }

    /**
     * Builds one export job per selected database or collection, or a single job for
     * static content or the whole server.
     *
     * @return a list of export jobs
     */
    private List<ExportJob> buildExportList() {
        // Static content gives one job with null names, not empty strings, because there is no
        // source to split.
        if (staticContent) {
            return Collections.singletonList(createOptions(null, null));
        }
        // Uses getScope, which may differ from exportScope when a source page exists; a
        // CURRENT_QUERY_RESULT chosen there still gives one job per selected pair.
        switch (getScope()) {
            case SERVER:
                break;
            case DATABASES:
                return selectedDatabaseNames
                        .stream()
                        .map(this::createDatabaseOptions)
                        .collect(toList());
            case SELECTED_DOCUMENTS:
            case CURRENT_QUERY_RESULT:
            case COLLECTIONS_FROM_DIFFERENT_DATABASES:
            case MULTIPLE_COLLECTIONS_FROM_ONE_DATABASE:
            case SINGLE_COLLECTION:
                return selectedCollectionPairs
                        .stream()
                        .map(pair -> createOptions((String) pair.getFirst(), (String) pair.getSecond()))
                        .collect(toList());
            default:
                break;
        }
        // Reached for SERVER and any other scope: one job for the whole server.
        return Collections.singletonList(createDefaultOptions());
    }

    /**
     * Checks isBson before isJson, then CSV, SQL and COLLECTION, and throws IllegalStateException
     * for anything else. COLLECTION reads collectionPage, which exists only with a connection
     * manager.
     */
    public ExportOptions currentOptions() {
        final OutputFormat f = getExportFormat();
        if (f.isBson) {
            return bsonPage.getOptions();
        } else if (f.isJson) {
            return jsonPage.getOptions();
        } else if (f == OutputFormat.CSV) {
            return csvPage.getOptions();
        } else if (f == OutputFormat.SQL) {
            return sqlPage.getSqlOptions();
        } else if (f == OutputFormat.COLLECTION) {
            return collectionPage.getOptions();
        }
        throw new IllegalStateException("unexpected export format: " + f);
    }

    /**
     * The options must match the currently selected format; a mismatched type is logged with both
     * class names instead of being thrown. SQL options go to both SQL pages.
     */
    private void applyOptions(final ExportOptions options) {
        final OutputFormat f = getExportFormat();
        try {
            if (f.isBson) {
                bsonPage.setOptions((BsonExportOptions) options);
            } else if (f.isJson) {
                jsonPage.setOptions((JsonOptions) options);
            } else if (f == OutputFormat.CSV) {
                csvPage.setOptions((CsvOptions) options);
            } else if (f == OutputFormat.SQL) {
                sqlPage.setSqlOptions((SqlOptions) options);
                sqlExtraPage.setSqlOptions((SqlOptions) options);
            } else if (f == OutputFormat.COLLECTION) {
                collectionPage.setOptions((CollectionOptions) options);
            } else {
                throw new IllegalStateException("unexpected export format: " + f);
            }
        } catch (ClassCastException cce) {
            Logger.error(cce, "Unexpected implementation for exportOptions. exportFormat is '{}' but exportOptions is an instance of {}", f, options.getClass().getCanonicalName());
        }
    }

    /**
     * Records a file target; the path is stored as its string form, which buildSettings saves.
     */
    final void setFileTarget(final Path path) {
        exportTarget = ExportTargetType.FILE;
        exportPath = path.toString();
    }

    /**
     * Clears the path, which makes applyTarget clear the file pane when these settings are loaded
     * again.
     */
    final void setClipboardTarget() {
        exportTarget = ExportTargetType.CLIPBOARD;
        exportPath = null;
    }

    final void setCollectionTarget() {
        exportTarget = ExportTargetType.COLLECTION;
        exportPath = null;
    }

    /**
     * Builds the job list and, for JSON exports of a server or of databases, expands it to
     * collection level. For example, DATABASES [a] where a holds x and y becomes jobs (a,x) and
     * (a,y). BSON formats and every collection-based scope keep the list from buildExportList
     * unchanged.
     */
    public List<ExportJob> buildExportJobs() {
        final ExportEvent scope = getScope();

        List<ExportJob> list = buildExportList();

        // JSON exports of a server or of databases are expanded to one job per collection
        if(!(getExportFormat().isBson
             || scope == ExportEvent.COLLECTIONS_FROM_DIFFERENT_DATABASES
             || scope == ExportEvent.MULTIPLE_COLLECTIONS_FROM_ONE_DATABASE
             || scope == ExportEvent.SINGLE_COLLECTION
             || scope == ExportEvent.CURRENT_QUERY_RESULT
             || scope == ExportEvent.SELECTED_DOCUMENTS)) {
            // These asserts state the expected preconditions for expansion: a source connection
            // and a JSON format.
            assert sourceConnection != null;
            assert getExportFormat().isJson;
            // Only SERVER is rebuilt from the connection's database names; a DATABASES list
            // already holds one job per database.
            if(scope.equals(ExportEvent.SERVER)) {
                assert list.size() == 1;
                list = ((List<String>) sourceConnection.getDatabaseNames()).stream()
                        .map(this::createDatabaseOptions)
                        .collect(toList());
            }
            // Each database job is replaced by one job per collection name from the blocking
            // lookup; collect on the parallel stream keeps the database order.
            return list.parallelStream()
                    .flatMap((ExportJob options) -> ((List<String>) sourceConnection.getCollectionNamesBlocking(options.getDatabase(), true, true)).stream().map(coll -> createOptions(options.getDatabase(), coll)))
                    .collect(toList());
        }
        return list;
    }

    public ExportDestination getExportDestination() {
        return exportDestination;
    }

    /**
     * Resolves the format in two levels: JSON and BSON take the exact variant from their sub-page,
     * while CSV, SQL and COLLECTION map directly. Any other value throws
     * UnsupportedOperationException.
     */
    public OutputFormat getExportFormat() {
        switch ((ExportFormat) formatPage.getSelectedValue()) {
            case JSON:
                return (OutputFormat) jsonPage.getSelectedValue();
            case CSV:
                return OutputFormat.CSV;
            case SQL:
                return OutputFormat.SQL;
            case BSON:
                return (OutputFormat) bsonPage.getSelectedValue();
            case COLLECTION:
                return OutputFormat.COLLECTION;
            default:
                throw new UnsupportedOperationException();
        }
    }

    /**
     * Prefers the source page's selection and falls back to the scope fixed at construction when
     * the page is absent or has nothing selected.
     */
    final ExportEvent getScope() {
        if (sourcePage != null) {
            final ExportEvent exportEvent = (ExportEvent) sourcePage.getSelectedValue();
            return exportEvent != null ? exportEvent : exportScope;
        }
        return exportScope;
    }

    /**
     * An option with an id already present replaces the earlier one but keeps its original
     * position in the map's order.
     */
    protected void addOption(final ExportOption cb) {
        optionsByKey.put(cb.id, cb);
    }

    /**
     * Returns the store scoped in buildSettingsStore, which every constructor calls.
     */
    @Override
    public PropertyStore getPropertyStore() {
        return propertyStore;
    }

    @Override
    public ScriptLanguage getScriptModel() {
        return ScriptLanguage.EXPORT_SETTINGS;
    }

    /**
     * The script path exchanged through ScriptActions is the path of the settings file.
     */
    @Override
    public String getScriptPath() {
        return this.scriptPath;
    }

    @Override
    public void setScriptPath(final String path) {
        this.scriptPath = path;
    }

    @Override
    public boolean isFileBacked() {
        return scriptLoaded;
    }

    @Override
    public void setFileBacked(boolean fileBacked) {
        this.scriptLoaded = fileBacked;
    }

    /**
     * For example, settings loaded from a file that was later deleted count as modified even when
     * scriptModified is false.
     */
    @Override
    public boolean isModified() {
        // scriptModified alone makes it modified. Otherwise only a loaded settings file that no
        // longer exists on disk does.
        return scriptModified || (scriptLoaded && !new File(this.scriptPath).exists());
    }

    @Override
    public void setModified(boolean modified) {
        this.scriptModified = modified;
    }

    /**
     * Always logs the error; the dialog is queued on the UI thread with asyncExec, and nothing is
     * shown once the controls are disposed.
     */
    @Override
    public void reportError(String title, Exception x) {
        Logger.error(x, title);
        if (parentComposite.isDisposed()) {
            return;
        }
        parentComposite.getDisplay().asyncExec(() -> {
            Dialogs.showErrorWithException(this.getShell(), "Export Wizard Script Error", title, x);
        });
    }

    /**
     * Copying is refused once the wizard's controls are disposed.
     */
    @Override
    public boolean canCopy() {

        if (parentComposite.isDisposed()) {
            return false;
        }

        return true;
    }

    /**
     * Returns null after disposal; otherwise returns the whole file text.
     */
    @Override
    public String loadScript(String path) throws Exception {
        if (parentComposite.isDisposed()) {
            return null;
        }
        return TextUtils.readFileText(Paths.get(path));
    }

    /**
     * Deserializes before switching threads, so a parse failure propagates to the caller. syncExec
     * then blocks until the starting page is shown and the settings are applied, and the method
     * always returns true. The path argument is not used.
     */
    @Override
    public boolean applyScriptText(String path, String text) {
        final ExportSettings result = ExportSettings.deserialize(text);

        parentComposite.getDisplay().syncExec(() -> {
            // Show the starting page before applying the settings
            wizardDialog.showPage(getStartingPage());
            applySettings(result);
        });

        return true;
    }

    /**
     * Serializes the current page state, so the format pages must exist.
     */
    @Override
    public String getScriptForCopy() {
        return buildSettings().serialize();
    }

    /**
     * Returns false without writing when the shell is disposed. Otherwise it writes the file first
     * and then blocks in syncExec until the confirmation dialog is closed.
     */
    @Override
    public boolean writeScriptFile(String path, String text) throws Exception {
        final Shell shell = getShell();
        if (shell.isDisposed()) {
            return false;
        }

        TextUtils.writeFile(path, text);
        parentComposite.getDisplay().syncExec(() -> {
            Dialogs.openInformation(shell, "Successfully saved settings", String.format("Your settings have been saved to:\n\n%s", path));
        });

        return true;
    }

    @Override
    public void openScript(String path) {
        // noop
    }

    /**
     * Selected fields come from the CSV options list or from the SQL DocumentNode paths; other
     * formats store null, which applySettings reads as leaving the filter page unchanged.
     */
    private ExportSettings buildSettings() {
        final ExportOptions options = currentOptions();

        final List<String> selectedFields;
        if (options instanceof CsvOptions) {
            selectedFields = new ArrayList<>(((CsvOptions) options).selectedFields);
        } else if (options instanceof SqlOptions) {
            selectedFields = ((SqlOptions) options).selectedFields.stream()
                    .map(DocumentNode::getPath)
                    .collect(toList());
        } else {
            selectedFields = null;
        }

        return new ExportSettings(
                getScope(),
                limit,
                skip,
                getExportFormat(),
                options,
                selectedFields,
                exportTarget,
                exportPath,
                sortSpec,
                noCursorTimeout,
                useOplog);
    }

    /**
     * Order matters here. The scope is restored first, then the format pages, because applyOptions
     * and the target switch below both dispatch on getExportFormat(). That method reads the
     * selections on the format, JSON and BSON pages, not the settings being applied.
     */
    private void applySettings(final ExportSettings settings) {
        // The source page exists only in query result mode, so in other modes the saved scope,
        // offset and limit are not restored.
        if (sourcePage != null) {
            sourcePage.selectValue(settings.getSource());
            sourcePage.setSkip(settings.getOffset());
            sourcePage.setLimit(settings.getLimit());
            sourcePage.refresh();
        }
        // JSON and BSON need both the top-level choice and the sub-page variant; for example,
        // BSON_ARCHIVE selects BSON on the format page and BSON_ARCHIVE on the BSON page.
        if (settings.getExportFormat().isBson) {
            formatPage.selectValue(ExportFormat.BSON);
            bsonPage.selectValue(settings.getExportFormat());
        } else if (settings.getExportFormat().isJson) {
            formatPage.selectValue(ExportFormat.JSON);
            jsonPage.selectValue(settings.getExportFormat());
        } else {
            // CSV, SQL and COLLECTION map one-to-one to format choices; any other format leaves
            // the format page unchanged.
            switch (settings.getExportFormat()) {
                case CSV:
                    formatPage.selectValue(ExportFormat.CSV);
                    break;
                case SQL:
                    formatPage.selectValue(ExportFormat.SQL);
                    break;
                case COLLECTION:
                    formatPage.selectValue(ExportFormat.COLLECTION);
                    break;
                default:
            }
        }

        formatPage.refresh();

        // Dispatches on the format now selected on the pages, so the options object must match the
        // format restored just above.
        applyOptions(settings.getOptions());

        if (settings.getSelectedFields() != null) {
            filterPage.setSelectedFields(settings.getSelectedFields());
        }
        // Re-read from the pages, so if a saved format could not be selected, the path is routed
        // by the format that is actually selected.
        final OutputFormat format = getExportFormat();
        switch (format) {
            case BSON_ARCHIVE:
                archivePage.setPath(settings.getOutputPath());
                break;
            case BSON_FOLDER:
                folderPage.setPath(settings.getOutputPath());
                break;
            case CSV:
                applyTarget(settings, csvFilePage);
                break;
            // Collection exports have no output path to restore.
            case COLLECTION:
                break;
            case SQL:
                applyTarget(settings, sqlFilePage);
                break;
            // Handles the JSON variants: a single-collection scope uses the file pane, and any
            // other scope restores the folder path and the filter on the multi-file page.
            default:
                if (!format.isJson) {
                    Logger.error("Unexpected export format: {}", format);
                }
                if (getScope().isSingleCollection) {
                    applyTarget(settings, jsonFilePage);
                } else {
                    jsonMultiPage.setPath(settings.getOutputPath());
                    jsonMultiPage.setFilter(settings.getFilter());
                }
                break;
        }

        // The field and the checkbox are both set so the options page and the saved settings
        // agree. useOplog is restored from the settings' append-mode flag.
        noCursorTimeout = settings.isNoCursorTimeout();
        // The field and the options page checkbox are set together so that jobs built later and
        // the page agree.
        optionsPage.noCursorTimeoutButton.setSelection(noCursorTimeout);

        useOplog = settings.isAppendMode();
        optionsPage.useOplogButton.setSelection(useOplog);
    }

    /**
     * A FILE target sets the saved path and a CLIPBOARD target clears it; any other target,
     * including null, leaves the pane unchanged.
     */
    private static void applyTarget(final ExportSettings settings, final PathChooserPane container) {
        if (settings.getTarget() == ExportTargetType.FILE) {
            container.setPath(settings.getOutputPath());
        } else if (settings.getTarget() == ExportTargetType.CLIPBOARD) {
            container.clearPath();
        }
    }
}
