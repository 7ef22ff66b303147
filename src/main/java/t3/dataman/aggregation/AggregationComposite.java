/*
 * Edits a MongoDB aggregation pipeline stage by stage, runs all or part of it on background
 * threads, and shows results, explain plans and generated query code in a results tab folder. The
 * model is the stages list of StageEntry objects: each entry's stageNumber is its 1-based list
 * position, and each entry has a tab in stagesFolder, found by identity through the tab data, and
 * a row in pipelineViewer. Every edit goes through setModified and refreshResults, which rebuild
 * an AggregateOperation with buildAggregation, push it to the query-code tab and flag the other
 * result tabs as possibly stale. Query runs share the resultSequence counter and the running flag
 * with their UI-thread callbacks, so results from cancelled or superseded runs are dropped. The
 * pipeline is written out as script text by buildAggregateScript and read back through parseScript
 * and applyParsedScript, the same path used to load an existing view definition.
 */
package t3.dataman.aggregation;

import static app.utils.TextUtils.abbreviateMiddle;
import static app.utils.TextUtils.readFileText;
import static app.utils.TextUtils.toStringOrEmpty;
import static app.utils.TextUtils.writeFile;
import static app.utils.TreeItemUtils.findItemByData;
import static t3.utils.ui.SwtUtils.addCopyMenu;
import static t3.utils.ui.SwtUtils.addSpacerItem;
import static t3.utils.ui.SwtUtils.addTabItem;
import static t3.utils.ui.SwtUtils.closeClosableTabs;
import static t3.utils.ui.SwtUtils.confirmCancelDiscard;
import static t3.utils.ui.SwtUtils.createCheckbox;
import static t3.utils.ui.SwtUtils.createExecutingPanel;
import static t3.utils.ui.SwtUtils.createTabFolder;
import static t3.utils.ui.SwtUtils.findDescendant;
import static t3.utils.ui.SwtUtils.findTabItem;
import static t3.utils.ui.SwtUtils.formatShortcut;
import static t3.utils.ui.SwtUtils.isNullOrDisposed;
import static t3.utils.ui.SwtUtils.scaleX;

import com.google.common.base.Joiner;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.google.gson.Gson;
import com.mongodb.AggregationOptions;
import com.mongodb.BasicDBList;
import com.mongodb.BasicDBObject;
import com.mongodb.CommandResult;
import com.mongodb.Cursor;
import com.mongodb.DB;
import com.mongodb.DBCollection;
import com.mongodb.DBObject;
import com.mongodb.ExplainVerbosity;
import com.mongodb.MongoClient;
import com.mongodb.client.model.Collation;

import java.io.File;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.TreeColumnLayout;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.TreeItem;
import org.pmw.tinylog.Logger;

import t3.dataman.actions.AppWindow;
import t3.dataman.actions.CollationPanel;
import t3.dataman.codegen.CodeGenerationPanel;
import t3.dataman.notification.NotificationKind;
import app.utils.ConnectionAware;
import app.utils.DumpOption;
import app.utils.ExceptionMessages;
import app.utils.ExternalLink;
import app.utils.NamedThread;
import app.utils.OperatingSystem;
import app.utils.ReadyCheck;
import app.utils.RefreshableView;
import app.utils.ScriptActions;
import app.utils.ScriptException;
import app.utils.ScriptLanguage;
import app.utils.ScriptUtils;
import app.utils.TextUtils;
import t3.utils.aj.query.AggregateOperation;
import t3.utils.bson.text.StringCodecFactory;
import t3.utils.bson.json.parser.ExtendedJsonParser;
import app.utils.connman.MongoConnection;
import app.utils.connman.ViewDefinition;
import app.utils.docsview.DocumentsViewBase;
import app.utils.docsview.Exportable;
import t3.utils.docsview.mongo.LiveCursorView;
import t3.utils.editor.CodeEditor;
import t3.utils.explain.node.ExplainNodeView;
import app.utils.export.ExportEvent;
import t3.utils.gui.ActionMenuItem;
import t3.utils.gui.ImageCache;
import t3.utils.gui.TabFolderCloseable;
import t3.utils.gui.TabKind;
import t3.utils.gui.ViewLifecycle;
import t3.utils.gui.dialog.Dialogs;
import t3.utils.shelljson.JsonParseException;
import t3.utils.bookmark.SearchPopup;
import t3.utils.settings.AppSettings;
import t3.utils.stats.Telemetry;
import t3.utils.ui.CommentUtils;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;
import t3.utils.ui.SashContainer;
import t3.utils.ui.SwtUtils;
import t3.utils.ad.tabfolder.DockAreaRegistry;

/**
 * Besides being the editor widget, the class answers several application interfaces: the
 * ScriptActions methods load, validate, copy and write the pipeline as script text, Exportable
 * forwards to the selected result view, and the isDirty and isValid overrides page through the
 * tabs of whichever folder was last active.
 */
public class AggregationComposite extends Composite
    implements ReadyCheck, RefreshableView, ScriptActions, Exportable, TabFolderCloseable, ViewLifecycle, ConnectionAware
{
    /* -------------------------------------------------------- */
    /*                         Fields                           */
    /* -------------------------------------------------------- */
    //
    TabKind activeTab = TabKind.TOP_LEVEL_TAB;
    /**
     * Maps each operator name to its template. The linked map keeps insertion order, so every
     * stage's operator combo lists operators in the order populateOperatorTemplates adds them. It
     * is filled once during construction and only read afterwards.
     */
    private final Map<String, OptionSpec> templates = new LinkedHashMap<>();
    /**
     * The pipeline model. Position i holds the entry whose stageNumber is i + 1; insertStage,
     * deleteStage and swapStages renumber entries to keep this, and lookups such as
     * stages.get(stage.stageNumber - 1) and the stage-tab index depend on it.
     */
    List<StageEntry> stages = new ArrayList<>();
    private final MongoConnection connection;
    final String database;
    /**
     * Kept in step with collectionField by that field's modify listener; getLabel passes it into
     * every AggregateOperation, and runQuery uses it to open the collection when the worker
     * starts.
     */
    String collectionName;
    private String viewName;
    AppWindow appWindow;
    /**
     * Set from outside through setTabItem; here it is only tested for null before the tab is
     * retitled after a collection-name edit.
     */
    private CTabItem tabItem;
    /**
     * Present only when the Options tab was built against a server supporting version 3.4;
     * buildOptions, buildAggregateScript, applyParsedScript and the view command all read the
     * collation through it and leave collation out when it is empty.
     */
    private Optional<CollationPanel> collationOptions = Optional.empty();
    //
    final CTabFolder stagesFolder;
    /**
     * Created first, so it sits at index 0 of stagesFolder; stage tabs are placed after it at
     * their stage numbers, which is why isPipelineSelected compares the selection index with 0.
     */
    private CTabItem pipelineTab;
    ToolItem addStageItem;
    private ToolItem moveUpItem;
    private ToolItem moveDownItem;
    private ToolItem deleteStageItem;
    private ToolItem editStageItem;
    /**
     * Keyed by identity, so each entry finds the checkbox on its own tab however StageEntry
     * compares; createStageTab adds the entry and the button's dispose listener removes it when
     * the tab goes away.
     */
    private final IdentityHashMap<StageEntry, Button> includeButtons = new IdentityHashMap<>();
    /**
     * Fixed at construction; true for the view-creating and view-editing screens, where the
     * toolbar shows a create or update view button instead of open and save.
     */
    private final boolean viewMode;
    /**
     * True while the view does not yet exist on the server; in this state createOrUpdateView
     * prompts for a name and does not drop anything, and it clears the flag once the view has been
     * created.
     */
    private boolean creatingView;
    private Text collectionField;
    TreeViewer pipelineViewer;
    /**
     * Stays null unless createOptionsTab runs, which happens only on servers of version 2.6 or
     * later; updateAllowDiskUse checks the same version before touching it.
     */
    Button allowDiskUseButton;
    private ToolItem viewItem;
    /**
     * Option state read by buildOptions and buildAggregateScript; applyParsedScript sets it from a
     * loaded script.
     */
    boolean allowDiskUse;
    /**
     * When true, getOrCreateTab adds a new closable tab for each run instead of reusing the tab of
     * the same kind; it starts from the application setting and is toggled from the toolbar.
     */
    boolean retainPreviousTabs = AppSettings.getInstance().isRetainPrevAggregationResultTabs();
    //
    private String filePath = null;
    /**
     * While true, collection-name edits no longer retitle the tab, and isModified also checks that
     * filePath still exists on disk.
     */
    private boolean fromFile = false;
    private boolean modified = false;
    //
    private final AtomicBoolean running = new AtomicBoolean();
    /**
     * Together with showInputItem and showOutputItem, disabled while a query runs and enabled
     * again by enableRunControls; the explain button is not part of this group.
     */
    private ToolItem executeItem;
    private ToolItem showInputItem;
    private ToolItem showOutputItem;
    private ToolItem explainItem;
    //
    CTabFolder resultsFolder;
    /**
     * The panel for the generated query code; updateQueryCodePanel casts its control to
     * CodeGenerationPanel, so that control must stay of this type.
     */
    private ResultPanel queryCodeTab;
    //
    private AggregateOperation pendingQuery;
    /**
     * Ties each result tab to the description it currently shows; findTab, findLastTab and
     * markOutOfDate read it, bindQuery writes it, and each tab's dispose listener removes its
     * entry.
     */
    private Map<CTabItem, ResultTab> resultTabs = new HashMap<>();
    /**
     * True after an explain was built for the current definition; setModified clears it on any
     * edit that marks the editor modified.
     */
    volatile boolean explainPending;
    /**
     * Replaced every time an explain panel is created, so it refers to the most recently built
     * explain view.
     */
    private ExplainNodeView explainPanel;
    //
    private volatile int resultSequence = -1;
    /**
     * Created during field initialisation, before the constructor body runs, so createToolbar can
     * attach these same instances to the execute and explain buttons.
     */
    final SelectionAdapter executeListener = new RunPipelineListener( this );
    final SelectionAdapter explainListener = new ExplainPipelineListener( this );



    /* -------------------------------------------------------- */
    /*                       Constructors                       */
    /* -------------------------------------------------------- */
    //
    public static AggregationComposite createAggregation(
        Composite parent,
        int style,
        MongoConnection connection,
        String database,
        String collectionName,
        AppWindow appWindow )
    {
        // A plain aggregation editor: neither in view mode nor creating a view.
        return new AggregationComposite( parent, style, false, connection, database, collectionName, false, appWindow );
    }

    /**
     * Opens the editor for defining a new view on the collection: view mode with creatingView set,
     * so the toolbar shows Create View and the first save prompts for a view name.
     */
    public static AggregationComposite createView(
        Composite parent,
        int style,
        MongoConnection connection,
        String database,
        String collectionName,
        AppWindow appWindow )
    {
        return new AggregationComposite( parent, style, true, connection, database, collectionName, true, appWindow );
    }

    /**
     * Opens the editor on an existing view definition and loads its stored pipeline through the
     * private constructor below.
     */
    public static AggregationComposite createFromView(
        Composite parent,
        int style,
        MongoConnection connection,
        String database,
        ViewDefinition viewDefinition,
        AppWindow appWindow )
    {
        return new AggregationComposite( parent, style, connection, database, viewDefinition, appWindow );
    }

    /**
     * Runs the main constructor in view mode with creatingView false and the view's source
     * collection as target, then turns the stored pipeline into script text and feeds it through
     * the same parser used for saved scripts.
     */
    private AggregationComposite(
        Composite parent,
        int style,
        MongoConnection connection,
        String database,
        ViewDefinition viewDefinition,
        AppWindow appWindow )
    {
        this( parent, style, true, connection, database, viewDefinition.viewOn, false, appWindow );
        // Set after the chained constructor, so during construction the editor has no view name
        // yet.
        this.viewName = viewDefinition.name;
        //
        // Load the view's aggregate pipeline.
        StringBuilder script = new StringBuilder();
        // Writes the stored pipeline as compact field/value text, which is then wrapped into a
        // db.getCollection(...).aggregate(...) call so it can be parsed like a saved script.
        StringCodecFactory.createLegacyCompactRegistry().write(
            viewDefinition.pipeline,
            script,
            DumpOption.FIELD_VALUE_ONLY );
        //
        String text = collectionReference( viewDefinition.viewOn ) + ".aggregate(" + script.toString() + ");";
        //
        try
        {
            // parseScript throws unless the text holds exactly one aggregate call;
            // applyParsedScript then replaces the stages, the options and the collection name.
            List<StageDescriptor> aggregations = parseScript( text );
            applyParsedScript( aggregations );
        }
        catch ( final Exception ex )
        {
            // A pipeline that cannot be parsed leaves the editor with no stages; the failure is
            // only logged.
            Logger.error(
                ex,
                "Unable to parse default aggregate script.",
                new Object[0] );
        }
        // Loading sets collectionField's text, whose modify listener marks the editor modified;
        // clearing the flag here makes a freshly opened view count as unchanged.
        setModified( false );
    }

    /**
     * Builds the widgets top to bottom: header, toolbar, then a vertical sash with the stage
     * folder above and the results folder below. The order matters because later steps read what
     * earlier ones create, e.g. refreshResults needs the query-code tab from createResultsTab and
     * updateAllowDiskUse needs the Options tab.
     */
    private AggregationComposite(
        Composite parent,
        int style,
        boolean viewMode,
        MongoConnection connection,
        String database,
        String collectionName,
        boolean creatingView,
        AppWindow appWindow )
    {
        super( parent, style );
        this.viewMode = viewMode;
        this.creatingView = creatingView;
        this.connection = connection;
        this.database = database;
        // collectionName must be set before populateOperatorTemplates runs, because the
        // $graphLookup template copies the current name into its from field.
        this.collectionName = collectionName;
        this.appWindow = appWindow;
        //
        populateOperatorTemplates();
        //
        setLayout( LayoutBuilder.fillDefaults().margins( 0, 0 ).create() );
        //
        // The header shows information about the user and database.
        createHeader( this );
        //
        // The toolbar provides access to all commands.
        createToolbar( this );
        //
        // The container for the pipeline and the results.
        Composite container = new Composite( this, SWT.NONE );
        container.setLayoutData( GridDataBuilder.fillDefaults().grab( true, true ).create() );
        container.setLayout( LayoutBuilder.fillDefaults().margins( 0, 0 ).create() );
        //
        // The actual sash container separates the input from the results.
        SashContainer sashContainer = new SashContainer( container, SWT.SMOOTH | SWT.VERTICAL );
        sashContainer.setLayoutData( GridDataBuilder.fillDefaults().grab( true, true ).create() );
        sashContainer.setLayout( LayoutBuilder.fillDefaults().margins( 0, 0 ).create() );
        sashContainer.setBackground( getDisplay().getSystemColor( SWT.COLOR_WHITE ) );
        //
        // ((a)) The aggregation pipeline.
        stagesFolder = new CTabFolder( sashContainer, SWT.BORDER );
        stagesFolder.setLayoutData( GridDataBuilder.fillDefaults().grab( true, true ).create() );
        stagesFolder.setLayout( LayoutBuilder.fillDefaults().margins( 0, 0 ).create() );
        // The pipeline tab is created before any stage or option tab, so it always sits at index
        // 0.
        pipelineTab = this.createPipelineTab( stagesFolder );
        //
        // ((b)) The options.
        if ( connection.isVersionAtLeast( 2, 6 ) )
        {
            // Only for servers of version 2.6 or later; without it allowDiskUseButton stays null
            // and collationOptions stays empty.
            createOptionsTab( stagesFolder );
        }
        //
        // We always start with the pipeline.
        stagesFolder.setSelection( pipelineTab );
        //
        // ((c)) The aggregation results.
        createResultsTab( sashContainer );
        // Equal weights give the pipeline and the results half the height each.
        sashContainer.setWeights( new int[] { 3, 3 } );
        //
        // Refresh all result tabs.
        refreshResults();
        //
        if ( OperatingSystem.isWindows() || OperatingSystem.isMac() )
        {
            // Initial keyboard focus goes to the pipeline tree only on Windows and macOS.
            pipelineViewer.getTree().setFocus();
        }
        //
        // Handle all events related to the aggregation pipeline tabs.
        stagesFolder.addSelectionListener( new StagesTabListener( this ) );
        //
        stagesFolder.addListener( SWT.Activate, event -> {
            if ( event.type == SWT.Activate )
            {
                // Records that the stage folder is active, so getTabFolder, isDirty and isValid
                // act on it.
                activeTab = TabKind.STAGES;
            }
        });
    }

    @Override
    public boolean setFocus()
    {
        // Focus requests are passed to the pipeline tree, and SWT's result is returned.
        return pipelineViewer.getTree().setFocus();
    }

    /**
     * Called from createStageTab with each new tab. It always marks the stage folder active; the
     * stage toolbar buttons are enabled when the tab carries a StageEntry or StageLine as data or
     * is the pipeline tab, and disabled otherwise. For a stage tab, focus moves to the editor of
     * the folder's currently selected tab, which need not be the tab passed in.
     */
    private void updateToolbarState( CTabItem activeTab )
    {
        this.activeTab = TabKind.STAGES;
        boolean isStageOfPipelineSelected = this.stageOf( activeTab.getData() ) != null;
        if ( isStageOfPipelineSelected )
        {
            this.focusTab( this.stagesFolder.getSelection() );
        }
        boolean isPipelineSelected = ( activeTab == this.pipelineTab );
        boolean isStageSelected = isStageOfPipelineSelected || isPipelineSelected;
        this.addStageItem.setEnabled( isStageSelected );
        this.moveUpItem.setEnabled( isStageSelected );
        this.moveDownItem.setEnabled( isStageSelected );
        this.deleteStageItem.setEnabled( isStageSelected );
        this.showInputItem.setEnabled( isStageSelected );
        this.showOutputItem.setEnabled( isStageSelected );
        this.editStageItem.setEnabled( isStageSelected );
    }

    /**
     * Registers one template per operator. The two optional numbers are stored as the spec's width
     * and height and passed to connection.isVersionAtLeast when a stage tab builds its operator
     * list, so e.g. $addFields with 3, 4 is offered only on servers of at least 3.4. The default
     * text becomes a stage's specification when the operator is picked before the user has typed
     * into it.
     */
    private void populateOperatorTemplates()
    {
        OptionSpec option = new OptionSpec(
            this,
            "$addFields",
            "{\n    \"newField\": <expression>\n}",
            3,
            4 );
        // Templates are keyed by name, so a later template with the same name replaces an earlier
        // one.
        this.templates.put( option.name, option );
        option = new OptionSpec(
            this,
            "$bucket",
            "{\n    groupBy: <expression>, // usually \"$path.to.field\"\n    boundaries: [ <lowerbound1>, <lowerbound2>, ... ],\n    default: \"Unknown\", // optional\n    output: { count: { $sum: 1 } } // optional\n}",
            3,
            4 );
        this.templates.put( option.name, option );
        option = new OptionSpec(
            this,
            "$bucketAuto",
            "{\n    groupBy: <expression>, // usually \"$path.to.field\"\n    buckets: 5, // number of buckets\n    output: { count: { $sum: 1 } }, // optional\n    granularity: \"\" // optional, supported: \"R5\", \"R10\", \"R20\", \"R40\", \"R80\", \"1-2-5\", \"E6\", \"E12\", \"E24\", \"E48\", \"E96\", \"E192\", \"POWERSOF2\" \n}",
            3,
            4 );
        this.templates.put( option.name, option );
        option = new OptionSpec(
            this,
            "$count",
            "\"count\"", 3, 4 );
        this.templates.put( option.name, option );
        option = new OptionSpec(
            this,
            "$facet",
            "{\n    facetName1: [ /* add stages */ ],\n    facetName2: [ /* add stages */ ],\n    // add more facets\n}", 3, 4 );
        this.templates.put( option.name, option );
        //
        option = new OptionSpec(
            this,
            "$geoNear",
            "{\n    // geoNear options\n}" );
        this.templates.put( option.name, option );
        //
        option = new OptionSpec(
            this,
            "$graphLookup",
            "{\n    from: \"" + this.collectionName + "\",\n    startWith: \"\", // connectToField value(s) that recursive search starts with\n    connectFromField: \"field in document from 'from'\",\n    connectToField: \"field in document from 'from'\",\n    as: \"name of field in output document\",\n    maxDepth: 10, // optional\n    depthField: \"depthField\" // optional - name of field in output documents\n}",
            3,
            4 );
        this.templates.put( option.name, option );
        //
        option =  new OptionSpec(
            this,
            "$group",
            "{\n\n}" );
        this.templates.put( option.name, option );
        //
        option = new OptionSpec(
            this,
            "$indexStats",
            "{\n    // should remain empty\n}",
            3,
            2 );
        this.templates.put( option.name, option );
        //
        option = new OptionSpec(
            this,
            "$limit",
            " // positive integer" );
        this.templates.put( option.name, option );
        //
        option = new SystemSessionsStage(
            this,
            "$listSessions",
            "// Note: \n// =====\n// You need to set the cursor option on the Options tab with this operator.\n\n" +
                "// Return all sessions for the currently authenticated user\n" +
                "{ }\n\n" +
                "// Return all sessions for the specified users\n" +
                "// { users: [ { user: <user>, db: <db> }, ... ] }\n\n" +
                "// Return all sessions for all users\n" +
                "// { allUsers: true }",
            3,
            6 );
        this.templates.put( option.name, option );
        //
        option = new OptionSpec(
            this,
            "$lookup",
            "// Equality Match\n" +
                "{\n" +
                "    from: \"<collection to join>\",\n" +
                "    localField: \"<field from the input documents>\",\n" +
                "    foreignField: \"<field from the documents of the 'from' collection>\",\n" +
                "    as: \"<output array field>\"\n" +
                "}\n\n" +
                "// Uncorrelated Subqueries\n" +
                "// (supported as of MongoDB 3.6)\n" +
                "// {\n" +
                "//    from: \"<collection to join>\",\n" +
                "//    let: { <var_1>: <expression>, \u2026, <var_n>: <expression> },\n" +
                "//    pipeline: [ <pipeline to execute on the collection to join> ],\n" +
                "//    as: \"<output array field>\"\n" +
                "// }\n",
            3,
            2 );
        this.templates.put( option.name, option );
        //
        option = new OptionSpec(
            this,
            "$match",
            "{\n    // enter query here\n}" );
        this.templates.put(option.name, option);
        //
        option =
            new OptionSpec(
                this,
                "$out",
                "\"<output-collection>\"" );
        this.templates.put( option.name, option );
        //
        option = new OptionSpec( this, "$project", "{\n    // specifications\n}" );
        this.templates.put( option.name, option );
        //
        option = new OptionSpec( this, "$redact", "{\n    // expression\n}", 2, 6 );
        this.templates.put( option.name, option );
        //
        option = new OptionSpec( this, "$replaceRoot", "{\n    newRoot: <replacementDocument>\n}", 3, 4 );
        this.templates.put( option.name, option );
        //
        option = new OptionSpec( this, "$sample", "{\n    size: 1\n}", 3, 2 );
        this.templates.put( option.name, option );
        //
        option =  new OptionSpec( this, "$skip", "// positive integer" );
        this.templates.put( option.name, option );
        //
        option = new OptionSpec( this, "$sort", "{\n\n}" );
        this.templates.put( option.name, option );
        //
        option = new OptionSpec( this, "$sortByCount", "\"$path_to_field\"", 3, 4 );
        this.templates.put( option.name, option );
        //
        if ( this.connection.isVersionAtLeast( 3, 2 ) )
        {
            // The $unwind template depends on the server: from 3.2 the document form with its
            // optional fields, otherwise the bare path string.
            option = new OptionSpec(
                this,
                "$unwind",
                "{\n" +
                    "    path : \"$path_to_an_array_field\",\n" +
                    "    includeArrayIndex : \"arrayIndex\", // optional\n" +
                    "    preserveNullAndEmptyArrays : false // optional\n" +
                    "}",
                3,
                2 );
        }
        else
        {
            option = new OptionSpec( this, "$unwind", "\"$path_to_an_array_field\"" );
        }
        // One put serves both $unwind branches.
        this.templates.put( option.name, option );
    }

    /*
     * Returns true when we're in view mode.
     */
    public boolean isViewMode()
    {
        return this.viewMode;
    }

    /*
     * Sets the tab title to the name of the specified file.
     */
    public void setFileTitle( String filePath )
    {
        // Only the last path element becomes the title, e.g. "/home/me/sales.js" gives "sales.js".
        this.setTabTitle( new File( filePath ).getName() );
    }

    /**
     * findTabItem looks up the tab hosting this composite; when there is none the title is left
     * alone.
     */
    private void setTabTitle( String title )
    {
        CTabItem tab = findTabItem( this );
        if ( tab != null )
        {
            tab.setText( title );
        }
    }

    /**
     * Gives null when no hosting tab is found.
     */
    private String getTabTitle()
    {
        String title = null;
        CTabItem tab = findTabItem( this );
        if ( tab != null )
        {
            title = tab.getText();
        }
        return title;
    }

    /*
     * Returns the connection that is used by this aggregation composite.
     */
    @Override
    public MongoConnection getConnection()
    {
        return this.connection;
    }

    /*
     * Returns the database that is used by this aggregation composite.
     */
    @Override
    public String getDatabase()
    {
        return this.database;
    }

    /*
     * Returns the name of the current collection.
     */
    @Override
    public String getLabel()
    {
        // This name is passed into every AggregateOperation through buildAggregation.
        return this.collectionName;
    }

    /*
     * Sets the name of the current collection.
     */
    public void setCollectionName( String name )
    {
        // Setting the field's text also fires its modify listener, which repeats this assignment,
        // may retitle the tab and marks the editor modified.
        this.collectionName = name;
        this.collectionField.setText( name );
    }

    /*
     * Retrieves the name of the current view.
     */
    public String getViewName()
    {
        return this.viewName;
    }

    /*
     * Sets the name of the current view.
     */
    public void setViewName( String name )
    {
        this.viewName = name;
    }

    /*
     * Transfers focus to the code editor of a specific tab item.
     */
    private void focusTab( CTabItem defaultItem )
    {
        // Used to put the caret into a stage tab's code editor; tabs without an editor, such as
        // the pipeline tree, are left alone.
        CodeEditor editor = (CodeEditor)findDescendant( defaultItem.getControl(), CodeEditor.class );
        if ( editor != null )
        {
            editor.setFocus();
        }
    }

    /*
     * Sets the tab item for this aggregation composite.
     */
    public void setTabItem( CTabItem item )
    {
        this.tabItem = item;
    }

    /*
     * Returns the results panel on display.
     */
    public DocumentsViewBase getResultsPanel()
    {
        // Only a selected result tab whose ResultPanel wraps a documents view qualifies; the
        // query-code tab, the explain tab, a tab still showing the executing indicator and an
        // empty folder all give null.
        DocumentsViewBase view = null;
        if ( this.resultsFolder != null &&
            !this.resultsFolder.isDisposed() )
        {
            CTabItem tabItem = this.resultsFolder.getSelection();
            if ( tabItem != null &&
                tabItem.getControl() instanceof ResultPanel )
            {
                ResultPanel resultPanel = (ResultPanel)tabItem.getControl();
                if ( resultPanel.getControl() instanceof DocumentsViewBase )
                {
                    view = (DocumentsViewBase)resultPanel.getControl();
                }
            }
        }
        return view;
    }

    /*
     * Exports the results from the aggregation pipeline.
     */
    @Override
    public boolean exportDocuments()
    {
        boolean flag = false;
        DocumentsViewBase view = this.getResultsPanel();
        if ( view instanceof Exportable )
        {
            // The outcome of the view's own export is returned unchanged.
            flag = ( (Exportable)view ).exportDocuments();
        }
        else
        {
            // Shown when the selected result tab holds no exportable documents view, e.g. while
            // the query-code tab is selected.
            Dialogs.showError( this.getShell(), "Export", "No exportable results" );
        }
        return flag;
    }

    @Override
    public void configureExport( ExportEvent model )
    {
        // The export settings reach the selected view only when it is exportable, but the
        // operations panel is hidden in either case.
        DocumentsViewBase view = this.getResultsPanel();
        if ( view instanceof Exportable )
        {
            ( (Exportable)view ).configureExport( model );
        }
        //
        this.appWindow.hideOperationsPanel();
    }

    /* ------------------------------------------------------------ */
    /*                      The layout structure               (a),(b),(c) */
    /* ------------------------------------------------------------ */

    /*
     * Creates the pipeline tab.
     */
    private CTabItem createPipelineTab( CTabFolder parent )
    {
        // The pipeline tab has no close button, so it cannot be removed and stays at index 0.
        CTabItem tabItem = addTabItem( parent, SWT.NONE );
        tabItem.setText( "Pipeline" );
        tabItem.setShowClose( false );
        //
        Composite control = new Composite( parent, SWT.NONE );
        control.setLayoutData( GridDataBuilder.fillDefaults().grab( true, true ).create() );
        //
        // A tree viewer is used to display the pipeline.
        this.pipelineViewer = new TreeViewer( control, SWT.FULL_SELECTION | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL );
        this.pipelineViewer.getTree().setLayoutData( GridDataBuilder.fillDefaults().grab( true, true ).create() );
        this.pipelineViewer.getTree().setHeaderVisible( true );
        // Grid lines are drawn on every platform except Windows.
        this.pipelineViewer.getTree().setLinesVisible( !OperatingSystem.isWindows() );
        // Double-clicks on tree rows are handed to TabDoubleClickListener together with the stage
        // folder.
        this.pipelineViewer.getTree().addMouseListener( new TabDoubleClickListener( this, parent ) );
        this.pipelineViewer.getTree().addFocusListener( new StagesFocusCheckListener( this ) );
        //
        // Create a context menu for the stages.
        Menu menu = new Menu( this.pipelineViewer.getTree() );
        // The menu's items are supplied by the PipelineMenuListener attached further down.
        this.pipelineViewer.getTree().setMenu( menu );
        //
        TreeViewerColumn stageNumber = new TreeViewerColumn( this.pipelineViewer, SWT.NONE );
        stageNumber.getColumn().setText( "Stage #" );
        stageNumber.getColumn().setResizable( true );
        stageNumber.setLabelProvider( new CaptionLabelProvider( this ) );
        TreeViewerColumn operator = new TreeViewerColumn( this.pipelineViewer, SWT.NONE );
        operator.getColumn().setText( "Operator" );
        operator.getColumn().setResizable( true );
        operator.setLabelProvider( new NameLabelProvider( this ) );
        TreeViewerColumn specification = new TreeViewerColumn( this.pipelineViewer, SWT.NONE );
        specification.getColumn().setText( "Specification" );
        specification.getColumn().setResizable( true );
        specification.setLabelProvider( new SummaryLabelProvider( this ) );
        this.pipelineViewer.getTree().addTreeListener( new TreeRefreshListener( this ) );
        //
        // Show a status column for each stage.
        TreeViewerColumn status = new TreeViewerColumn( this.pipelineViewer, SWT.NONE );
        // The status column has no header text and shows each stage's status through
        // StageStatusLabelProvider.
        status.getColumn().setResizable( true );
        status.setLabelProvider( new StageStatusLabelProvider( this ) );
        //
        final TreeColumnLayout layout = new TreeColumnLayout();
        // Widths are shared by weight 1:2:9:4 over 16 parts, so the specification column gets 9/16
        // of the tree width and the stage number 1/16.
        layout.setColumnData( stageNumber.getColumn(), new ColumnWeightData( 1, true ) );
        layout.setColumnData( operator.getColumn(), new ColumnWeightData( 2, true ) );
        layout.setColumnData( specification.getColumn(), new ColumnWeightData( 9, true ) );
        layout.setColumnData( status.getColumn(), new ColumnWeightData( 4, true ) );
        //
        control.setLayout( layout );
        //
        this.pipelineViewer.setContentProvider( new ResultTreeContentProvider() );
        // The first input is the stages list itself; later structural changes pass array snapshots
        // from stages.toArray(), so the viewer must be given new input after each such change.
        this.pipelineViewer.setInput( this.stages );
        //
        // Handle the context menu of the stages.
        menu.addMenuListener( new PipelineMenuListener( this, menu, parent ) );
        // Keys pressed in the tree go to DeleteKeyListener.
        this.pipelineViewer.getTree().addKeyListener( new DeleteKeyListener( this ) );
        //
        this.stagesFolder.addSelectionListener( new TabActivationListener( this, tabItem ) );
        //
        tabItem.setControl( control );
        // The tab's control must be set before it is returned, or the tab would show nothing.
        return tabItem;
    }

    /*
     * Creates the results tab.
     */
    private void createResultsTab( Composite parent )
    {
        // Created through the shared helper; createResultTabs then adds the fixed query-code and
        // explain tabs.
        this.resultsFolder = createTabFolder( parent );
        this.resultsFolder.addFocusListener( new ResultsFolderFocusListener( this ) );
        //
        this.resultsFolder.addListener( SWT.Activate, event -> {
            // Activation of the results folder makes getTabFolder return it and routes isDirty and
            // isValid paging to it.
            if ( event.type == SWT.Activate )
            {
                activeTab = TabKind.RESULTS_TAB;
            }
        });
        //
        this.resultsFolder.addListener( SWT.Deactivate, event -> {
            if ( event.type == SWT.Deactivate )
            {
                // Once the results folder loses activation, getTabFolder returns null and the
                // paging methods do nothing until a folder is activated again.
                activeTab = TabKind.TOP_LEVEL_TAB;
            }
        });
        //
        this.createResultTabs();
    }

    private void createResultTabs()
    {
        // Old bindings are forgotten before the two fixed tabs are built again.
        this.resultTabs.clear();
        //
        // ((1)) Show the query code.
        CTabItem codeTabItem = getOrCreateTab( this.buildQueryCodeQuery( "Query Code" ).withSingleton( false ).build() );
        // The query-code description is built as non-singleton, so markOutOfDate can flag it when
        // the pipeline stops parsing; the explain description below is a singleton and is never
        // flagged.
        this.queryCodeTab = this.createQueryCodePanel();
        codeTabItem.setControl( this.queryCodeTab );
        codeTabItem.setToolTipText( "The equivalent query code in the selected language." );
        //
        // ((2)) Show the explain tab.
        CTabItem explainTabItem = getOrCreateTab( this.buildExplainQuery( "Explain" ).withSingleton( true ).build() );
        // Explain starts as an empty panel; runExplain later replaces its control with a filled
        // one.
        explainTabItem.setControl( this.createExplainPanel() );
        // The selection listener is attached to the whole results folder but is given the explain
        // tab to watch for.
        explainTabItem.getParent().addSelectionListener( new ResultTabSelectionListener( this, explainTabItem ) );
        //
        selectTab( codeTabItem );
    }

    /*
     * Creates the header of this aggregation composite.
     */
    private void createHeader( Composite parent )
    {
        // Eleven columns hold the icon and label pairs for user, server, database and collection,
        // followed by the save toolbar.
        Composite header = new Composite( parent, SWT.NONE );
        header.setLayout( LayoutBuilder.swtDefaults().numColumns( 11 ).margins( 2, 5 ).create() );
        header.setLayoutData( GridDataBuilder.fillDefaults().grab( true, false ).indent( 0, -3 ).create() );
        //
        // The user icon and name.
        Label userImage = new Label( header, SWT.NONE );
        userImage.setImage( ImageCache.getImage( "/t3/utils/fc/connection/16x16/user.png" ) );
        // The user icon and label start excluded from the layout and are included only when the
        // connection has a user name, so connections without one leave no empty gap.
        userImage.setLayoutData( GridDataBuilder.fillDefaults().exclude( true ).create() );
        //
        Label userLabel = new Label( header, SWT.NONE );
        userLabel.setLayoutData( GridDataBuilder.fillDefaults().align( SWT.FILL, SWT.CENTER ).indent( 0, 1 ).span( 1, 1 ).grab( false, false ).exclude( true ).create() );
        String userName = this.getUserName();
        if ( !Strings.isNullOrEmpty( userName ) )
        {
            userLabel.setText( userName );
            ( (GridData)userImage.getLayoutData() ).exclude = false;
            ( (GridData)userLabel.getLayoutData() ).exclude = false;
        }
        addCopyMenu( userLabel );
        //
        // The database server.
        Label serverImage = new Label( header, SWT.NONE );
        serverImage.setImage( ImageCache.getImage( "/t3/utils/fc/connection/16x16/database_server.png" ) );
        serverImage.setLayoutData( GridDataBuilder.fillDefaults().indent( 0, 1 ).create() );
        //
        Label serverLabel = new Label( header, SWT.NONE );
        serverLabel.setLayoutData( GridDataBuilder.fillDefaults().indent( 0, 5 ).create() );
        String serverName = this.connection.getServerName();
        serverLabel.setToolTipText( serverName );
        // Long names are shortened in the middle to 22 characters, while the tooltip keeps the
        // full name; the database label below is treated the same way.
        serverLabel.setText( abbreviateMiddle( serverName, 22 ) );
        addCopyMenu( serverLabel );
        //
        // The database.
        Label databaseImage = new Label( header, SWT.NONE );
        databaseImage.setImage( ImageCache.getImage( "/t3/utils/fc/connection/16x16/database.png" ) );
        //
        Label databaseLabel = new Label( header, SWT.NONE );
        databaseLabel.setLayoutData( GridDataBuilder.fillDefaults().indent( 0, 5 ).create() );
        databaseLabel.setToolTipText( this.database );
        databaseLabel.setText( abbreviateMiddle( this.database, 22 ) );
        addCopyMenu( databaseLabel );
        //
        // The collection.
        Label collectionImage = new Label( header, SWT.NONE );
        collectionImage.setImage( ImageCache.getImage( "/t3/utils/fc/connection/16x16/collection.png" ) );
        //
        this.collectionField = new Text( header, SWT.BORDER );
        this.collectionField.setLayoutData( GridDataBuilder.fillDefaults().grab( true, false ).indent( 4, 2 ).create() );
        // Filled before the modify listener is attached, so the initial name does not mark the
        // editor modified.
        this.collectionField.setText( this.collectionName );
        // Each edit updates collectionName and marks the editor modified; the tab is retitled
        // "Aggregation: <name>" only when the script is not file-backed, a hosting tab item was
        // set and the screen is not in view mode, so file titles and view titles survive edits.
        this.collectionField.addModifyListener( event -> {
            collectionName = collectionField.getText();
            if ( !isFileBacked() )
            {
                // Update the title of the current tab.
                if ( this.tabItem != null &&
                    !this.viewMode )
                {
                    this.setTabTitle( "Aggregation: " + this.collectionName );
                }
            }
            this.setModified( true );
        });
        //
        this.collectionField.addFocusListener( new TopLevelTabFocusListener( this ) );
        // A second toolbar in the header holds the history dropdown and the copy and paste buttons
        // for the whole aggregate script.
        final ToolBar saveItemsBar = new ToolBar( header, SWT.FLAT | SWT.RIGHT | SWT.HORIZONTAL );
        saveItemsBar.setLayoutData( GridDataBuilder.fillDefaults().align( SWT.BEGINNING, SWT.CENTER ).indent( 0, 2 ).create() );
        addSpacerItem( saveItemsBar, 16 );
        addHistoryButton( saveItemsBar );
        ToolItem copyItem = new ToolItem( saveItemsBar, SWT.PUSH );
        copyItem.setImage( ImageCache.getImage( "/t3/utils/fc/16x16/copy.png" ) );
        copyItem.setToolTipText( "Copies the current aggregate query to the clipboard" );
        // Copying goes through CopyScriptListener, pasting through PasteScriptListener below.
        copyItem.addSelectionListener( new CopyScriptListener( this ) );
        //
        ToolItem pasteItem = new ToolItem( saveItemsBar, SWT.PUSH );
        pasteItem.setImage( ImageCache.getImage( "/t3/utils/fc/16x16/paste.png" ) );
        pasteItem.setToolTipText( "Pastes an aggregate query from the clipboard" );
        pasteItem.addSelectionListener( new PasteScriptListener( this ) );
    }

    /*
     * Creates the toolbar of this aggregation composite.
     */
    private void createToolbar( Composite parent )
    {
        Composite toolbarContainer = new Composite( parent, SWT.NONE );
        toolbarContainer.setLayoutData( GridDataBuilder.fillDefaults().grab( true, false ).create() );
        // Five columns hold the toolbar and the two help links after it.
        toolbarContainer.setLayout( LayoutBuilder.fillDefaults().numColumns( 5 ).margins( 0, 0 ).extendedMargins( 0, 0, 0, 3 ).create() );
        //
        final ToolBar toolbar = new ToolBar( toolbarContainer, SWT.FLAT | SWT.RIGHT | SWT.HORIZONTAL );
        // Vertical indent is 4 pixels on macOS and 2 elsewhere, matching the two links below.
        toolbar.setLayoutData( GridDataBuilder.fillDefaults().align( SWT.BEGINNING, SWT.CENTER ).indent( 0, OperatingSystem.isMac() ? 4 : 2 ).create() );
        //
        if ( !this.viewMode )
        {
            //
            // Open a saved script.
            ToolItem toolItem = new ToolItem( toolbar, SWT.PUSH );
            // Open and save are offered only outside view mode; view screens get the create or
            // update view button instead.
            toolItem.setImage( ImageCache.getImage( "/t3/utils/fc/16x16/open.png" ) );
            toolItem.setToolTipText( "&Open an aggregate query" );
            toolItem.addSelectionListener( new OpenBuildInfoListener( this ) );
            //
            // Set the contents of the menu button.
            final Menu menu = new Menu( this.getShell(), SWT.POP_UP );
            // The menu is parented to the shell rather than this composite, so it is disposed
            // explicitly when the composite goes away.
            this.addDisposeListener( event -> menu.dispose() );
            //
            // Save the query.
            ActionMenuItem menuItem = new ActionMenuItem( menu, SWT.PUSH );
            menuItem.setText( "Save the current aggregate query" );
            menuItem.addSelectionListener( new SaveQueryListener( this ) );
            //
            // Save the query under a new name.
            menuItem = new ActionMenuItem( menu, SWT.PUSH );
            menuItem.setText( "Save the current aggregate query as..." );
            menuItem.addSelectionListener( new ExportQueryListener( this ) );
            //
            // The save drop-down button.
            ToolItem saveItem = new ToolItem( toolbar, SWT.DROP_DOWN );
            saveItem.setImage( ImageCache.getImage( "/t3/utils/fc/16x16/save.png" ) );
            saveItem.setToolTipText( "Save the current aggregate query" );
            // The save button is a dropdown whose menu offers save and save-as, shown through
            // DropdownMenuListener.
            saveItem.addSelectionListener( new DropdownMenuListener( this, saveItem, toolbar, menu ) );
            addSpacerItem( toolbar, 16 );
        }
        else
        {
            //
            // Create or update view.
            this.viewItem = new ToolItem( toolbar, SWT.PUSH );
            this.viewItem.setImage( ImageCache.getImage( "/t3/utils/fc/connection/16x16/add_view_tz.png" ) );
            //
            if ( this.creatingView )
            {
                // A new view gets the Create View caption.
                this.viewItem.setText( "Create View" );
                this.viewItem.setToolTipText( "Creates a read-only view based on the current aggregate query" );
                this.viewItem.setImage( ImageCache.getImage( "/t3/utils/fc/connection/16x16/add_view_tz.png" ) );
            }
            else
            {
                // An existing view gets the Update View caption and the edit image.
                this.updateViewLabel();
                this.viewItem.setImage( ImageCache.getImage( "/t3/utils/fc/connection/16x16/edit_view_tz.png" ) );
            }
            // Both creation and update go through CreateOrUpdateViewListener.
            this.viewItem.addSelectionListener( new CreateOrUpdateViewListener( this ) );
            addSpacerItem( toolbar, 16 );
        }
        //
        // Execute the entire aggregation pipeline.
        this.executeItem = new ToolItem( toolbar, SWT.PUSH );
        this.executeItem.setImage( ImageCache.getImage( "/t3/utils/fc/16x16/execute.png" ) );
        this.executeItem.setToolTipText( "Execute the entire pipeline (F5)" );
        // The shared executeListener field is attached here; F5 and Mod1+Enter inside a stage
        // editor reach executePipeline through handleStageKey instead.
        this.executeItem.addSelectionListener( this.executeListener );
        //
        // Show the input to the selected stage.
        this.showInputItem = new ToolItem( toolbar, SWT.PUSH );
        this.showInputItem.setImage( ImageCache.getImage( "/t3/utils/fc/16x16/show_input_tn.png" ) );
        this.showInputItem.setToolTipText( "Show the input to the selected stage (F6)" );
        // Shows the documents entering the selected stage; F6 in a stage editor does the same.
        this.showInputItem.addSelectionListener( new ShowSelectedStageInputListener( this ) );
        //
        // Show the output from the selected stage.
        this.showOutputItem = new ToolItem( toolbar, SWT.PUSH );
        this.showOutputItem.setImage( ImageCache.getImage( "/t3/utils/fc/16x16/show_output_tn.png" ) );
        this.showOutputItem.setToolTipText( "Show the output from the selected stage (F7)" );
        this.showOutputItem.addSelectionListener( new ShowSelectedStageOutputListener( this ) );
        //
        // Show the explain results.
        this.explainItem = new ToolItem( toolbar, SWT.PUSH );
        this.explainItem.setImage( ImageCache.getImage( "/t3/utils/fc/16x16/explain.png" ) );
        this.explainItem.setToolTipText( "Explain the entire pipeline (F8)" );
        // The shared explainListener field is attached here; F8 in a stage editor reaches
        // explainPipeline directly.
        this.explainItem.addSelectionListener( this.explainListener );
        //
        // Clear the result tabs.
        ToolItem clearTabsItem = new ToolItem( toolbar, SWT.PUSH );
        clearTabsItem.setImage( ImageCache.getImage( "/t3/utils/fc/16x16/clear_result_tabs_gt.png" ) );
        clearTabsItem.setToolTipText( "Clear the result tabs" );
        // Removes the closable result tabs through ToolbarClearResultTabsListener.
        clearTabsItem.addSelectionListener( new ToolbarClearResultTabsListener( this ) );
        //
        // Toggle whether previous result tabs are retained.
        ToolItem togglePreviousTabsItem = new ToolItem( toolbar, SWT.CHECK );
        togglePreviousTabsItem.setImage(
            ImageCache.getImage( "/t3/utils/fc/16x16/retain_previous_tabs_gt.png" )
        );
        togglePreviousTabsItem.setToolTipText(
            "Retain previous result tabs (" +
                formatShortcut( SWT.MOD3 + SWT.SHIFT + 'P' ) + ")"
        );
        togglePreviousTabsItem.addSelectionListener( new RetainPreviousTabsListener( this ) );
        // The check state reflects the initial retainPreviousTabs value;
        // RetainPreviousTabsListener handles later toggling.
        togglePreviousTabsItem.setSelection( this.retainPreviousTabs );
        addSpacerItem( toolbar, 16 );

        //
        final Menu menu = new Menu( this.getShell(), SWT.POP_UP );
        //
        ActionMenuItem menuItem = new ActionMenuItem( menu, SWT.PUSH );
        // The accelerators Alt+J, Alt+U and Alt+N mirror the MOD3 shortcuts that handleStageKey
        // handles inside stage editors.
        menuItem.setText( "&Add New Stage" );
        menuItem.setAccelerator( SWT.ALT + 'J' );
        menuItem.addSelectionListener( new AppendStageListener( this ) );
        //
        menuItem = new ActionMenuItem( menu, SWT.PUSH );
        menuItem.setText( "Add New Stage &Before Selected Stage" );
        menuItem.setAccelerator( SWT.ALT + 'U' );
        menuItem.addSelectionListener( new AddStageBeforeSelectedListener( this ) );
        //
        menuItem = new ActionMenuItem( menu, SWT.PUSH );
        menuItem.setText( "Add New Stage A&fter Selected Stage" );
        menuItem.setAccelerator( SWT.ALT + 'N' );
        menuItem.addSelectionListener( new AddStageAfterSelectedListener( this ) );
        //
        // Add a new stage to the aggregate pipeline.
        this.addStageItem = new ToolItem( toolbar, SWT.DROP_DOWN );
        this.addStageItem.setImage( ImageCache.getImage( "/t3/utils/fc/16x16/add_gt.png" ) );
        this.addStageItem.setToolTipText( "Add a new stage to the pipeline" );
        // The add button is a dropdown; ToolBarDropdownListener shows the three add commands
        // above.
        this.addStageItem.addSelectionListener( new ToolBarDropdownListener( this, toolbar, menu ) );
        //
        // Edit the selected stage.
        this.editStageItem = new ToolItem( toolbar, SWT.PUSH );
        this.editStageItem.setImage( ImageCache.getImage( "/t3/utils/fc/16x16/edit_gt.png" ) );
        this.editStageItem.setToolTipText( "Edit the selected stage" );
        // Editing the selected stage goes through SelectStageListener.
        this.editStageItem.addSelectionListener( new SelectStageListener( this ) );
        //
        // Move the selected stage up one place.
        this.moveUpItem = new ToolItem( toolbar, SWT.PUSH );
        this.moveUpItem.setImage( ImageCache.getImage( "/t3/utils/fc/16x16/arrow_up.png" ) );
        this.moveUpItem.setToolTipText( "Move the selected stage up to earlier in the pipeline" );
        this.moveUpItem.addSelectionListener( new MoveSelectedStageUpListener( this ) );
        //
        // Move the selected stage down one place.
        this.moveDownItem = new ToolItem( toolbar, SWT.PUSH );
        this.moveDownItem.setImage( ImageCache.getImage( "/t3/utils/fc/16x16/arrow_down.png" ) );
        this.moveDownItem.setToolTipText( "Move the selected stage down to later in the pipeline" );
        this.moveDownItem.addSelectionListener( new MoveSelectedStageDownListener( this ) );
        //
        // Delete the selected stage.
        this.deleteStageItem = new ToolItem( toolbar, SWT.PUSH );
        this.deleteStageItem.setImage( ImageCache.getImage( "/t3/utils/fc/16x16/delete_gt.png" ) );
        this.deleteStageItem.setToolTipText( "Delete the selected stage from the pipeline" );
        this.deleteStageItem.addSelectionListener( new DeleteSelectedStageListener( this ) );
        addSpacerItem( toolbar, 16 );
        //
        final Link quickReferenceLink = new Link( toolbarContainer, SWT.NONE );
        // The left indent of one pixel plus a DPI-scaled 16 lines the link up after the toolbar's
        // trailing spacer.
        quickReferenceLink.setLayoutData( GridDataBuilder.fillDefaults().align( SWT.BEGINNING, SWT.CENTER ).indent( 1 + scaleX( 16 ), OperatingSystem.isMac() ? 4 : 2 ).create() );
        quickReferenceLink.setText( "<a>Operator Quick Reference</a>" );
        quickReferenceLink.addSelectionListener( new OpenQuickReferenceListener( this ) );
        //
        // Open Tutorial link
        final Link tutorialLink = new Link( toolbarContainer, SWT.NONE );
        tutorialLink.setLayoutData( GridDataBuilder.fillDefaults().align( SWT.BEGINNING, SWT.CENTER ).indent( OperatingSystem.isMac() ? 0 : 6, OperatingSystem.isMac() ? 4 : 2 ).create() );
        tutorialLink.setText( "<a>Aggregation Tutorial</a>" );
        tutorialLink.addSelectionListener( new OpenTutorialListener( this ) );
    }

    /* -------------------------------------------------------- */
    /*                   Search history gui                     */
    /* -------------------------------------------------------- */
    /**
     * Shows the query history search dialog.
     */
    final void showScriptDialog( String initialFilter )
    {
        // A null filter becomes an empty string through toStringOrEmpty before the history dialog
        // opens.
        SearchPopup.show(
            this.getShell(),
            new HistorySearchDialog( this, this, toStringOrEmpty( initialFilter ) ) );
    }

    /**
     * Builds the history dropdown. AggregationHistory is initialised first, before any of its menu
     * actions can search or clear it.
     */
    private void addHistoryButton( final ToolBar toolbar )
    {
        //
        // Initialize the query history.
        AggregationHistory.initialize();
        //
        // Set the contents of the menu button.
        final Menu menu = new Menu( this.getShell(), SWT.POP_UP );
        // The menu belongs to the shell, so it is disposed together with this composite.
        this.addDisposeListener( event -> menu.dispose() );
        //
        // Allow the user to find an aggregation in the history,
        // and a way to clear the history.
        MenuItem menuItem = new MenuItem( menu, SWT.NONE );
        menuItem.setText( "Search Query History..." );
        menuItem.addSelectionListener( new SearchHistoryListener( this ) );
        //
        menuItem = new MenuItem( menu, SWT.NONE );
        menuItem.setText( "Clear Query History" );
        menuItem.addSelectionListener( new ClearHistoryListener( this ) );
        //
        // The query history button.
        ToolItem toolItem = new ToolItem( toolbar, SWT.DROP_DOWN );
        toolItem.setImage( ImageCache.getImage( "/t3/utils/fc/docsview/16x16/history.png" ) );
        toolItem.setToolTipText( "Search query history" );
        // HistoryDropdownListener shows the menu from this dropdown button.
        toolItem.addSelectionListener( new HistoryDropdownListener( this, toolItem, toolbar, menu ) );
    }

    /*
     * Changes the label of the View tool bar item.
     */
    private void updateViewLabel()
    {
        // viewItem exists only in view mode, so in a plain aggregation this returns at once.
        if (isNullOrDisposed( this.viewItem ))
        {
            return;
        }
        // After a view exists the button switches to Update View; createOrUpdateView calls this
        // once creation has succeeded.
        this.viewItem.setText( "Update View" );
        this.viewItem.setToolTipText( "Updates the read-only view to use the current aggregate query" );
    }

    /*
     * Selects the specified aggregation stage.
     */
    final void selectStage( int stageNumber )
    {
        // stageNumber is 1-based; 0, negatives and numbers past the last stage are ignored, e.g.
        // with 3 stages only 1 to 3 act.
        if ( stageNumber < 1 || stageNumber > this.stages.size() )
        {
            return;
        }
        //
        // Locate the target stage.
        StageEntry targetStageEntry =
            this.stages.get( stageNumber - 1 );
        if ( targetStageEntry == null )
        {
            return;
        }
        //
        // Find the corresponding tree item.
        TreeItem treeItem = findItemByData(
            this.pipelineViewer.getTree().getItems(),
            targetStageEntry
        );
        // The tree may not yet have a row for the entry; then nothing is selected.
        if ( treeItem == null )
        {
            return;
        }
        // Only the tree selection changes; the stage folder keeps its selected tab.
        this.pipelineViewer.getTree().setSelection( treeItem );
    }

    /*
     * Checks if the current tab is the pipeline.
     */
    final boolean isPipelineSelected()
    {
        // Index 0 is the pipeline tab.
        int pipelineTabIndex = this.stagesFolder.getSelectionIndex();
        return pipelineTabIndex == 0;
    }

    /*
     * Checks if the current tab is a stage tab.
     */
    final boolean isStageSelected()
    {
        int stageTabIndex = this.stagesFolder.getSelectionIndex();
        // Stage tabs occupy indexes 1 to stages.size(); e.g. with 3 stages indexes 1 to 3 are
        // stages, and a later index such as the Options tab gives false.
        return stageTabIndex > 0 &&
            stageTabIndex <= this.stages.size();
    }

    /*
     * Returns the selected stage.
     */
    final StageEntry getSelectedStage()
    {
        StageEntry stage = null;
        // On the pipeline tab the tree selection decides; on a stage tab the tab index does; any
        // other tab gives null.
        if ( isPipelineSelected() )
        {
            ISelection selection =
                this.pipelineViewer.getSelection();
            if ( selection instanceof TreeSelection )
            {
                TreePath[] treePaths =
                    ( (TreeSelection)selection ).getPaths();
                if ( treePaths != null &&
                    treePaths.length > 0 )
                {
                    // The first segment of the first selected path is that row's top-level
                    // element; only a StageEntry there counts, anything else leaves the result
                    // null.
                    Object last =
                        treePaths[ 0 ].getFirstSegment();
                    if ( last instanceof StageEntry )
                    {
                        stage =
                            (StageEntry)last;
                    }
                }
            }
        }
        else if ( isStageSelected() )
        {
            int stageTabIndex =
                this.stagesFolder.getSelectionIndex();
            // Tab index k shows stage k, held at list position k - 1.
            stage = this.stages.get( stageTabIndex - 1 );
        }
        return stage;
    }

    /*
     * Moves the specified stage one position down the pipeline.
     */
    void moveStageDown( StageEntry stage )
    {
        // A stage's number is its list index plus one, so stages.get(stageNumber) is the stage
        // after it; e.g. stage 2 of 4 swaps with position 2, stage 3. The last stage stays where
        // it is.
        if ( stage.stageNumber < this.stages.size() )
        {
            StageEntry lowerStageEntry =
                this.stages.get( stage.stageNumber );
            this.swapStages( stage, lowerStageEntry );
            // swapStages does not set the modified flag itself, so both move methods set it.
            this.setModified( true );
        }
    }

    /*
     * Moves the specified stage one position up the pipeline.
     */
    void moveStageUp( StageEntry stage )
    {
        // Stage n's predecessor is at position n - 2; e.g. stage 3 swaps with position 1, stage 2.
        // Stage 1 cannot move up.
        if ( stage.stageNumber > 1 )
        {
            StageEntry upperStageEntry =
                this.stages.get( stage.stageNumber - 2 );
            this.swapStages( stage, upperStageEntry );
            this.setModified( true );
        }
    }

    /*
     * Closes the closable result tabs.
     */
    final void closeResultTabs()
    {
        closeClosableTabs( this.resultsFolder );
    }

    /*
     * Remembers the current aggregate operation and updates the query code.
     */
    private void setPendingQuery( AggregateOperation query )
    {
        // The operation is kept so that the query-code tab shows the same pipeline that was last
        // built.
        this.pendingQuery = query;
        this.applyPendingQuery();
    }

    /*
     * Executes all stages in the aggregation pipeline,
     * so that the results can be inspected.
     */
    final void executePipeline()
    {
        //
        // Telemetry
        Telemetry.INSTANCE.logExecutedEntirePipelineInAggregationScreen(
            this.stages.size(),
            this.retainPreviousTabs,
            AppSettings.getInstance().getDefaultDocumentsView().toString(),
            this.viewMode || this.creatingView );
        //
        // Build the aggregate operation.
        AggregateOperation operation = this.buildAggregation(
            this.stages.size(),
            false,
            false
        );
        // buildAggregation reports parse errors itself and returns null; nothing runs then.
        if ( operation == null )
        {
            return;
        }
        //
        // Remember the operation.
        this.setPendingQuery( operation );
        //
        // Run the query.
        this.runQuery(
            operation,
            this.buildFullPipelineQuery( "Full Pipeline" ).build()
        );
        //
        // Add the aggregation to the history.
        String script = this.buildAggregateScript();
        // The script goes into the history as soon as the run has started, before its result is
        // known; it is rebuilt from the whole model, so disabled stages are included in it as
        // well.
        AggregationHistory.add( script );
    }

    /*
     * Explains the current aggregation query definition.
     */
    final void explainPipeline()
    {
        // Explain uses the same operation a full run would: all enabled stages, with parse errors
        // shown to the user.
        AggregateOperation operation = this.buildAggregation(
            this.stages.size(),
            false,
            false
        );
        if ( operation != null )
        {
            // runExplain builds the explain panel right away on the calling UI thread, with no
            // worker thread.
            this.runExplain(
                operation,
                this.buildExplainQuery( "Explain" ).build()
            );
            // The flag is set after the explain panel is built. Any later edit clears it through
            // setModified.
            this.explainPending = true;
        }
    }

    /*
     * Shows the input of a stage by running the stages before it.
     */
    private void showInputResults( String title, int stageNumber )
    {
        //
        // Build the aggregate operation.
        // Skip the current stage and take the documents from the previous one.
        AggregateOperation operation = this.buildAggregation(
            stageNumber,
            false,
            false
        );
        // The caller passes the number of stages before the inspected one, so for stage 3 only
        // stages 1 and 2 are used, disabled ones skipped; for stage 1 the count is 0 and the run
        // gets an empty pipeline.
        if ( operation == null )
        {
            return;
        }
        this.runQuery( operation, this.buildInputQuery( title ).build() );
    }

    /*
     * Shows the results of the current stage via the aggregation pipeline.
     */
    private void showOutputResults( String title, int stageIndex /* starting at 0 */ )
    {
        //
        // Build the aggregate operation.
        // Include the current stage and take the documents from this one.
        AggregateOperation operation = this.buildAggregation(
            stageIndex + 1,
            true,
            false
        );
        // stageIndex + 1 stages are built with includeLastStage set, so the inspected stage runs
        // even when disabled; e.g. index 2 uses stages 1 to 3 and forces stage 3 in.
        if ( operation == null )
        {
            return;
        }
        this.runQuery( operation, this.buildOutputQuery( title ).build() );
    }

    /*
     * Builders for the descriptions of the result tabs.
     */
    public ResultTabBuilder buildFullPipelineQuery( String title )
    {
        // The full-pipeline, input and output builders differ only in title; all three produce
        // QUERY_RESULTS, so these runs share or replace one result tab unless previous tabs are
        // retained.
        return ResultTab.builder().withTitle( title ).withType(
            ResultKind.QUERY_RESULTS );
    }

    public ResultTabBuilder buildInputQuery( String title )
    {
        return ResultTab.builder().withTitle( title ).withType(
            ResultKind.QUERY_RESULTS );
    }

    public ResultTabBuilder buildOutputQuery( String title )
    {
        return ResultTab.builder().withTitle( title ).withType(
            ResultKind.QUERY_RESULTS );
    }

    public ResultTabBuilder buildExplainQuery( String title )
    {
        // Explain descriptions get their own kind, so they never share a tab with query results.
        return ResultTab.builder().withTitle( title ).withType(
            ResultKind.EXPLAIN_RESULTS );
    }

    public ResultTabBuilder buildQueryCodeQuery( String title )
    {
        // The query-code description has its own kind, which refreshResults treats apart from
        // every other kind.
        return ResultTab.builder().withTitle( title ).withType(
            ResultKind.QUERY_CODE_RESULTS );
    }

    /*
     * Builds the results of an aggregation.
     */
    private ResultPanel createResultsPanel(
        final Cursor cursor,
        Supplier cursorSupplier,
        final Duration queryTime,
        final AggregateOperation operation,
        final String description )
    {
        // The panel is parented to the results folder; the caller sets it as a tab's control.
        final ResultPanel resultPanel = new ResultPanel( this.resultsFolder );
        final LiveCursorView cursorView =
            new ResultsExecutionTask(
                this,
                resultPanel,
                cursor,
                this.appWindow.app,
                AppSettings.getInstance().getDefaultDocumentsView() );
        // Export is offered only when the first cursor exists.
        cursorView.setExportEnabled( cursor != null );
        // Calling the supplier runs the aggregation again, so the view can fetch documents afresh
        // without rebuilding the operation.
        cursorView.setDocsSupplier( cursorSupplier );
        cursorView.setExportSource( description );
        // The duration covers only the time until the server returned the cursor, not the reading
        // of documents.
        cursorView.setDuration( queryTime );
        cursorView.setLayoutData( GridDataBuilder.fillDefaults().grab( true, true ).create() );
        // Counts are produced by a factory holding the connection and this operation.
        cursorView.setResultSupplier( new CountProviderFactory( this.connection, operation ) );
        //
        resultPanel.setControl( cursorView );
        return resultPanel;
    }

    /*
     * Creates an empty panel for the explain results.
     */
    private ResultPanel createExplainPanel()
    {
        // A null operation gives the empty explain view used for the fixed Explain tab.
        return this.createExplainPanelFor( null );
    }

    /*
     * Creates the explain results for the specified aggregate operation.
     */
    private ResultPanel createExplainPanelFor(
        final AggregateOperation operation )
    {
        final ResultPanel resultPanel = new ResultPanel( this.resultsFolder );
        //
        this.explainPanel = new ExplainNodeView( resultPanel );
        // The explainPanel field is replaced by each new panel.
        resultPanel.setControl( this.explainPanel );
        //
        if ( operation != null )
        {
            // Query-planner verbosity asks the server for its chosen plan without executing the
            // pipeline.
            this.explainPanel.showExplain(
                operation,
                ExplainVerbosity.QUERY_PLANNER );
        }
        //
        return resultPanel;
    }

    /*
     * Show the query code.
     */
    private ResultPanel createQueryCodePanel()
    {
        ResultPanel resultPanel = new ResultPanel( this.resultsFolder );
        CodeGenerationPanel panel = new CodeGenerationPanel( resultPanel, SWT.NONE );
        panel.setLayout(
            LayoutBuilder.swtDefaults().numColumns( 1 ).equalWidth( false ).margins( 0, 0 ).spacing( 0, 0 ).extendedMargins( 0, 0, 0, 0 ).create() );
        panel.setLayoutData( GridDataBuilder.swtDefaults().align( GridData.FILL, GridData.FILL ).span( 1, 1 ).grab( true,
            true ).create() );
        panel.setEditorLayoutData( GridDataBuilder.swtDefaults().align( GridData.FILL,
            GridData.FILL ).span( 1, 1 ).grab( true, true ).create() );
        panel.setLayoutData( GridDataBuilder.fillDefaults().grab( true, true ).create() );
        // The code-generation panel is the ResultPanel's control, which updateQueryCodePanel later
        // casts back.
        resultPanel.setControl( panel );
        return resultPanel;
    }

    /*
     * Marks the results as out of date because the aggregate query
     * definition has changed, and updates the query code when the
     * pipeline is valid.
     */
    final void refreshResults()
    {
        // First every non-code result tab is flagged as possibly stale, since any edit may change
        // what a run would return.
        this.markOutOfDate( nonCodeKinds );
        //
        // Build and show the aggregation operation.
        AggregateOperation aggregation =
            this.buildAggregation( this.stages.size(), false, true );
        // Built with skipErrors, so half-typed JSON raises no dialog; a valid pipeline refreshes
        // the query code, while an invalid one leaves the old code and flags the code tab as out
        // of date instead.
        if ( aggregation != null )
        {
            this.setPendingQuery( aggregation );
        }
        else
        {
            this.markOutOfDate( codeKinds );
        }
    }

    /*
     * Renders the pending query on the appropriate tabs.
     */
    private void applyPendingQuery()
    {
        //
        // Update the query code tab.
        this.updateQueryCodePanel();
    }

    /**
     * Regenerates the code for pendingQuery and then re-applies the language chosen earlier in the
     * panel.
     */
    private void updateQueryCodePanel()
    {
        ((CodeGenerationPanel)this.queryCodeTab.getControl()).setQueryAndGenerate(
            this.pendingQuery,
            true );
        ((CodeGenerationPanel)this.queryCodeTab.getControl()).restoreLanguage();
        // The stale warning is dismissed because the code now matches the current definition.
        this.queryCodeTab.getResultView().dismiss(
            NotificationKind.RESULTS_OUT_OF_DATE );
    }

    /*
     * Runs the aggregation pipeline in a background thread
     * and shows the results in the tab for the specified result tab.
     */
    private void runQuery(
        final AggregateOperation operation,
        final ResultTab resultTab )
    {
        try
        {
            // Make sure the run buttons are disabled while we're running.
            this.disableRunControls();
            // The flag stays set until the run ends, fails or is cancelled by the user.
            this.running.set( true );

            // Create a tab to visually show the user that it
            // is executing the aggregation pipeline.
            final CTabItem executionTab = this.getOrCreateTab( resultTab );
            //
            // Create an execution indicator.
            final Composite executionPanel =
                createExecutingPanel(
                    this.resultsFolder,
                    true,
                    () -> {
                        // Cancelling asks for confirmation; confirming bumps resultSequence so the
                        // worker's later callback sees a newer number and drops its result, then
                        // re-enables the controls and removes the tab.
                        if ( confirmCancelDiscard( getShell() ) )
                        {
                            ++resultSequence;
                            enableRunControls();
                            running.set( false );
                            executionTab.dispose();
                        }
                    }
                );
            // The tab's earlier content, e.g. results from a previous run, is swapped for the
            // indicator and then disposed.
            final Control previousControl = executionTab.getControl();
            executionTab.setControl( executionPanel );
            if ( previousControl != null && !previousControl.isDisposed() )
            {
                previousControl.dispose();
            }
            selectTab( executionTab );
            //
            // Create and run a thread that executes the aggregation.
            final Display display = this.getDisplay();
            // resultSequence works as a generation counter. Each run takes a new number, and the
            // callbacks below act only while their number is still the latest. A later run or a
            // cancel (which also increments it) makes older callbacks drop their results silently.
            final int runSequence = ++this.resultSequence;
            // The worker runs the query off the UI thread and hands every outcome back through
            // display.asyncExec.
            Runnable runnable = () -> {
                try
                {
                    if ( isDisposed() )
                    {
                        return;
                    }
                    // The collection is looked up when the worker starts, from the current
                    // database and collectionName.
                    DBCollection collection = ( (MongoClient)connection.getClient() ).getDB( database ).getCollection( collectionName );
                    Instant queryStartTime = java.time.Instant.now();
                    // A new list is used so adding the placeholder stage below leaves the
                    // operation's own pipeline untouched.
                    List<DBObject> pipeline = new LinkedList<>(
                        operation.getPipeline() );
                    // Empty $match if pipeline is empty
                    if ( pipeline.isEmpty() )
                    {
                        // An empty pipeline is sent as a single $match with an empty filter, which
                        // passes every document through, so stage 1's input shows the whole
                        // collection.
                        pipeline.add( new BasicDBObject(
                            "$match",
                            new BasicDBObject() ) );
                    }
                    // Use the options of the operation.
                    AggregationOptions options = operation.getOptions();
                    Supplier< Cursor > cursorSupplier = () -> {
                        // Each call to the supplier sends the aggregate command to the server
                        // again.
                        return collection.aggregate( pipeline, options );
                    };
                    //
                    // Execute the aggregation pipeline.
                    final Cursor results = cursorSupplier.get();
                    //
                    final Duration queryTime =
                        Duration.between( queryStartTime, java.time.Instant.now() );
                    // The results go to the UI thread, where they are dropped if the composite is
                    // gone or a newer run or a cancel has since taken another sequence number.
                    display.asyncExec( () -> {
                        if ( isDisposed() )
                        {
                            return;
                        }
                        //
                        // Check if a subsequent query was already started.
                        if ( runSequence != resultSequence )
                        {
                            return;
                        }
                        // If the user closed the tab while the query ran, only the run controls
                        // are restored.
                        if ( executionTab.isDisposed() )
                        {
                            enableRunControls();
                            return;
                        }
                        // The indicator is removed before the results panel takes its place.
                        executionPanel.dispose();
                        //
                        // Show the aggregation pipeline results in their own tab.
                        executionTab.setControl(
                            createResultsPanel(
                                results, cursorSupplier,
                                queryTime,
                                operation,
                                resultTab.title ) );
                        // The tab is selected again so the finished results come to the front.
                        selectTab( executionTab );
                        //
                        enableRunControls();
                        running.set( false );
                    });
                }
                catch ( final Exception ex )
                {
                    // Report the error on the display thread.
                    display.asyncExec( () -> {
                        if ( isDisposed() )
                        {
                            return;
                        }
                        //
                        // Check if a subsequent query was already started.
                        if ( runSequence != resultSequence )
                        {
                            return;
                        }
                        // The error is shown only for the latest run; the tab of the failed run is
                        // then removed rather than left with its indicator.
                        Dialogs.showErrorWithException(
                            getShell(),
                            "Unable to execute aggregate",
                            "The following error occurred while attempting to execute the aggregate query",
                            ex );
                        executionPanel.dispose();
                        enableRunControls();
                        running.set( false );
                        executionTab.dispose();
                    });
                }
            };
            // The named thread runs the worker so the UI stays responsive during the query.
            new NamedThread( runnable, "AggregationComposite::showResults" ).start();
        }
        catch (final Throwable ex)
        {
            // Reached only when setting up the run on the UI thread throws; failures inside the
            // worker are reported by its own callbacks.
            Logger.warn( ex );
            Dialogs.showErrorWithException(
                this.getShell(),
                "Unable to execute query",
                "Unable to execute query",
                ex );
        }
    }

    /*
     * Explains the attached query pipeline.
     */
    private void runExplain(
        final AggregateOperation operation,
        final ResultTab resultTab )
    {
        // The tab comes from getOrCreateTab, so an existing explain tab is reused because its kind
        // is a singleton.
        final CTabItem tabItem = this.getOrCreateTab( resultTab );
        tabItem.setControl( this.createExplainPanelFor( operation ) );
        this.selectTab( tabItem );
    }

    /*
     * Bring the specified tab to the foreground.
     */
    void selectTab( final CTabItem tabItem )
    {
        // The tab's folder is checked first, so a null or disposed folder leaves the selection
        // alone.
        final CTabFolder tabFolder = tabItem.getParent();
        if ( !isNullOrDisposed( tabFolder ) )
        {
            tabFolder.setSelection( tabItem );
        }
    }

    /*
     * Parses the aggregate script, which must contain exactly
     * one aggregation query.
     */
    private List<StageDescriptor> parseScript( String data ) throws Exception
    {
        List<StageDescriptor> queryProgns = new ArrayList<>();
        List<AggregationQueryException> errors = new ArrayList<>();
        // AggregationCollector fills queryProgns with the parsed aggregate calls and errors with
        // aggregation errors, and reports syntax errors through getResults.
        AbstractQueryParser collector = new AggregationCollector(
            this,
            data,
            this.viewMode,
            errors,
            queryProgns );
        collector.parse();
        //
        Logger.debug( "Aggregate script parsing finished:\n" +
            "Syntax errors: {0}\n" +
            "Aggr errors: {1}\n" +
            "Aggrs: {2}",
            collector.getResults(),
            errors,
            queryProgns );
        //
        // Throw an exception when there any parsing errors.
        if ( collector.getResults().size() > 0 )
        {
            // Syntax errors are checked first and reported together, one per line.
            throw new Exception(
                "Syntax errors on script:\n" +
                String.join(
                    "\n",
                    collector.getResults() ) );
        }
        else if ( errors.size() > 0 )
        {
            if ( errors.size() == 1 )
            {
                // A single aggregation error is rethrown unchanged; several are joined into one
                // message with the first as cause.
                throw errors.get( 0 );
            }
            else
            {
                String errorMessages = String.join(
                    "\n",
                    errors.stream()
                        .map( Throwable::getMessage )
                        .collect( Collectors.toList() ) );
                throw new
                    Exception( "Multiple errors:\n" + errorMessages, errors.get( 0 ) );
            }
        }
        else if ( queryProgns.size() < 1 )
        {
            // Zero or more than one aggregate call is rejected, so a returned list always holds
            // exactly one descriptor.
            throw new IllegalStateException( "Script does not contain a valid aggregation query" );
        }
        else if ( queryProgns.size() > 1 )
        {
            throw new IllegalStateException( "Script should contain only one aggregation query" );
        }
        return queryProgns;
    }

    /*
     * Applies the results of the parsed aggregation query.
     */
    private void applyParsedScript(
        final List<StageDescriptor> queryProgns )
    {
        // Only the first descriptor is read; parseScript guarantees there is exactly one.
        final StageDescriptor stageDescriptor = queryProgns.get( 0 );
        Map<String, Object> options = stageDescriptor.options;
        //
        boolean allowDiskUse = false;
        // The cursor option is recognised, but its batchSize is not applied to anything.
        if ( options.containsKey( "cursor" ) )
        {
            final Object cursor = options.get( "cursor" );
            if ( cursor instanceof Map &&
                ( (Map<?, ?>)cursor ).containsKey( "batchSize" ) )
            {
                // The batch size is not used.
            }
        }
        // Allow disk use.
        if ( options.containsKey( "allowDiskUse" ) )
        {
            // The value is read through its string form, so Boolean true or the string "true"
            // enable disk use, and every other value leaves it off.
            allowDiskUse = Boolean.parseBoolean( toStringOrEmpty(
                    options.get( "allowDiskUse" ) ) );
        }
        // Collation options.
        this.collationOptions.ifPresent( c -> {
            // Collation is applied only when the collation panel exists.
            if ( options.containsKey( "collation" ) )
            {
                // Convert the map to a document via JSON.
                Gson g = new Gson();
                // The parsed collation arrives as a generic map; Gson writes it as JSON, which
                // BasicDBObject.parse reads back as a document, e.g. a map with locale fr becomes
                // {"locale":"fr"}.
                BasicDBObject value = BasicDBObject.parse( g.toJson( options.get( "collation" ) ) );
                c.setCollation( value );
            }
            else
            {
                // A script without collation clears any collation set on the panel.
                c.setCollation( null );
            }
        });

        //
        // Set the pipeline.
        this.setStages( stageDescriptor.arguments );
        //
        // Reset the collection name.
        this.collectionName = stageDescriptor.stageName;
        // The descriptor's stageName holds the collection name here; setting the field fires its
        // modify listener, which marks the editor modified.
        this.collectionField.setText( this.collectionName );
        // Allow disk use.
        this.allowDiskUse = allowDiskUse;
        // The checkbox is updated from the new value only on servers where it exists.
        this.updateAllowDiskUse();
    }

    /**
     * Creates a new view or redefines the current one from the enabled stages. The name comes from
     * the user when creating or from viewName when updating; the server work runs on a worker
     * thread, and the app window and this tab are updated on the UI thread afterwards.
     */
    final void createOrUpdateView( final boolean executeAfterCreate )
    {
        String viewName;
        String targetCollectionName = this.collectionField.getText().trim();
        //
        // Determine the desired view name.
        if ( this.viewMode &&
            !this.creatingView )
        {
            // Updating keeps the existing view name without asking.
            viewName = this.getViewName();
        }
        else
        {
            // The proposed name is the target collection plus "_view", e.g. "orders" gives
            // "orders_view".
            InputDialog dialog = new InputDialog(
                this.appWindow.getShell(),
                "Create View",
                "Enter view name:",
                targetCollectionName + "_view",
                null );
            if ( dialog.open() != Window.OK )
            {
                // Closing or cancelling the dialog ends the operation before anything is built.
                return;
            }
            viewName = dialog.getValue();
        }

        final Display display = this.getDisplay();
        final Shell shell = this.getShell();
        // The current sequence number is remembered without taking a new one, so results still
        // pending from an earlier runQuery are kept. Error dialogs are shown only if no newer run
        // has started since.
        final int sequence = this.resultSequence;
        // Built with skipErrors, so an invalid stage stops here silently; disabled stages are left
        // out of the view.
        AggregateOperation operation = this.buildAggregation(
            this.stages.size(),
            false,
            true
        );
        //
        if ( operation == null )
        {
            return;
        }
        //
        final BasicDBList pipeline = new BasicDBList();
        // The pipeline is copied into a BasicDBList so it can be stored in the view definition and
        // sent in the command.
        pipeline.addAll( operation.getPipeline() );
        final ViewDefinition view = new ViewDefinition();
        view.name = viewName;
        view.viewOn = targetCollectionName;
        view.pipeline = pipeline;
        //
        Runnable runnable = () -> {
            try
            {
                if ( !this.connection.supportsVersion(
                    3,
                    4 ) )
                {
                }
                //
                // Create the view.
                DB db = ( (MongoClient)this.connection.getClient() )
                    .getDB( this.database );
                // Drop the existing view when updating it.
                if ( !this.creatingView )
                    db.getCollection( viewName ).drop();
                // The command is {create: name, viewOn: collection, pipeline: [...]}, plus
                // collation when the panel holds one.
                DBObject command = new BasicDBObject();
                command.put( "create", viewName );
                command.put( "viewOn", targetCollectionName );
                command.put( "pipeline", pipeline );
                this.collationOptions.ifPresent(
                    c -> c.getCollation().ifPresent( o -> command.put( "collation", o ) ) );
                //
                CommandResult result = db.command( command );
                // A result that is not ok is turned into an exception, so it takes the same dialog
                // path as a thrown failure.
                if ( !result.ok() )
                {
                    throw new Exception( result.getErrorMessage() );
                }
            }
            catch ( Exception ex )
            {
                // Nothing is shown once the display is gone.
                if ( display.isDisposed() )
                {
                    return;
                }
                display.asyncExec(() -> {
                    if ( isDisposed() )
                    {
                        return;
                    }
                    if ( shell.isDisposed() )
                    {
                        return;
                    }
                    // The error is shown only if no run has taken a new sequence number since this
                    // operation began.
                    if ( sequence != resultSequence )
                    {
                        return;
                    }
                    boolean updating = this.viewMode && !this.creatingView;
                    // The message names the action, e.g. "Could not update view:" followed by the
                    // server's message.
                    Dialogs.openInformation(
                        shell,
                        updating ? "Update View" : "Create View",
                        "Could not "+ (updating ? "update" : "create") +" view:\n\n" +
                            ex.getMessage() );
                });
                return;
            }
            if ( display.isDisposed() )
            {
                return;
            }
            //
            display.asyncExec(() -> {
                // The app window is told about the view before this composite's disposal is
                // checked, so a created or redefined view is registered even if the editor has
                // been closed meanwhile.
                if(creatingView) {
                	this.appWindow.addView(
                        DockAreaRegistry.getManager( shell ),
                        this.connection,
                        this.database,
                        view );
                }
                else {
                	this.appWindow.viewRedefined(
                            DockAreaRegistry.getManager( shell ),
                            this.connection,
                            this.database,
                            view,
                            executeAfterCreate );
                }
                //
                if ( this.isDisposed() )
                {
                    return;
                }
                //
                // Update the view name.
                this.setViewName( viewName );
                this.updateViewLabel();
                //
                // Update the tab title.
                CTabItem tabItem = findTabItem( this );
                if ( tabItem != null )
                {
                    tabItem.setText( "View: " + viewName );
                }
                // From now on the same editor updates the view instead of creating it.
                this.creatingView = false;
            });
        };
        // The worker thread keeps the UI responsive while the server creates the view.
        new NamedThread( runnable, "AggregationComposite:executePipelineWorker" ).start();
    }

    /* -------------------------------------------------------- */
    /*                   Pipeline configuration                 */
    /* -------------------------------------------------------- */

    /*
     * Appends an empty stage to the end of the pipeline.
     */
    public int appendStage()
    {
        //
        // Determine where to append the stage.
        int stageNumber = this.stages.size() + 1;
        //
        // Insert the new stage at that location.
        this.insertStage(
            stageNumber );
        // E.g. with 3 stages the new stage is inserted and 4 is returned.
        return stageNumber;
    }

    /*
     * Insert an empty stage at the specified location.
     */
    public void insertStage( int stageNumber )
    {
        // The 1-based target is clamped into 0..size as a list position, e.g. 0 or -5 insert at
        // the front as stage 1, and 10 with 3 stages appends as stage 4.
        int newStageLoc =
            Math.min(
                Math.max( stageNumber - 1, 0 ),
                this.stages.size() );
        //
        // Insert the new stage.
        StageEntry stage =
            new StageEntry(
                newStageLoc + 1,
                "$match",
                "{\n\n}" );
        // New stages always start as an empty $match; the tab is created only after the
        // renumbering below, so it lands at the right position.
        this.stages.add( newStageLoc, stage );
        //
        // Renumber the following stages and update their tabs.
        int stageCount = this.stages.size();
        // Every entry after the new one moves up by one number and gets its caption updated,
        // keeping stageNumber equal to list position plus one.
        for ( int index = newStageLoc + 1; index < stageCount; ++index )
        {
            StageEntry aStage =
                this.stages.get( index );
            ++aStage.stageNumber;
            this.updateStageTab( aStage );
        }
        //
        // Update the tree view for the entire pipeline.
        this.pipelineViewer.setInput( this.stages.toArray() );
        //
        // Create a tab for the new stage.
        this.createStageTab( stage );
        //
        // The definition tab is now dirty.
        this.setModified(
            true );
        //
        // Update the results tabs.
        this.refreshResults();
    }

    /*
     * Sets the entire aggregate pipeline using the specified stages.
     */
    public void setStages( List<StageEntry> stages )
    {
        //
        // Remove the old entries and tabs.
        this.clearStages();
        //
        for ( StageEntry stage : stages )
        {
            // Entries are taken as given, with their stageNumber; createStageTab positions each
            // tab by that number and other methods index the list by it, so incoming numbers must
            // run 1, 2, 3 in list order.
            this.stages.add( stage );
            this.createStageTab( stage );
        }
        //
        this.pipelineViewer.setInput( this.stages.toArray() );
        //
        // We may have to update the results.
        this.refreshResults();
    }

    /*
     * Swaps the order of two stages in the pipeline.
     */
    public void swapStages( StageEntry stage1, StageEntry stage2 )
    {
        //
        // Swap the stages in the data model.
        this.stages.set(
            stage1.stageNumber - 1,
            stage2 );
        // Both slots are written from the old numbers before the numbers are exchanged; e.g.
        // swapping stages 2 and 3 puts stage 3's entry at position 1 and stage 2's at position 2.
        this.stages.set(
            stage2.stageNumber - 1,
            stage1 );
        //
        // Swap their indexes.
        int temp = stage1.stageNumber;
        // After the exchange each entry's number again equals its position plus one, e.g. the
        // entries now carry 3 and 2.
        stage1.stageNumber = stage2.stageNumber;
        stage2.stageNumber = temp;
        //
        // Replace the tabs for these stages.
        this.disposeStageTab( stage1 );
        // Each tab is disposed and created again so it moves to the position of its new number;
        // the editor is rebuilt from the entry's stored specification.
        this.createStageTab( stage1 );
        //
        this.disposeStageTab( stage2 );
        this.createStageTab( stage2 );
        //
        // Update the screen.
        this.pipelineViewer.setInput( this.stages.toArray() );
        //
        // Check if the output changes.
        this.refreshResults();
    }

    /* -------------------------------------------------------- */
    /*                     Stage context menu                   */
    /* -------------------------------------------------------- */

    /*
     * Adds a toggle menu item, which can be used for
     * enabling or disabling the currently selected stage.
     */
    private void addToggleMenuItem( final StageEntry stage, Menu menu )
    {
        final ActionMenuItem item = new ActionMenuItem( menu, SWT.NONE );
        // An enabled stage, or no stage at all, gets the gray-circle image and "Disable Stage"; a
        // disabled stage gets the green-circle image and "Enable Stage".
        item.setImage( ImageCache.getImage(
            stage == null || stage.enabled
                ? "/t3/utils/fc/16x16/light_circle_gray.png"
                : "/t3/utils/fc/16x16/light_circle_green.png" ) );
        item.setText( stage == null || stage.enabled ? "Disable Stage" : "Enable Stage" );
        // Without a stage the item is shown but cannot be chosen.
        item.setEnabled( stage != null );
        item.addSelectionListener( new StageEnabledToggleListener( this, stage ) );
    }

    /*
     * Toggles the state of the specified stage entry.
     */
    void toggleStage( final StageEntry stage )
    {
        // Flips the stage through setStageEnabled, which also updates the checkbox, tree, tab and
        // results.
        this.setStageEnabled( stage, !stage.enabled );
    }

    /*
     * Enables or disables the specified stage.
     */
    void setStageEnabled(
        final StageEntry stage,
        final boolean enabled )
    {
        // Returning when the state already matches avoids marking the editor modified and
        // refreshing results when nothing changed, e.g. when the checkbox and the menu set the
        // same value.
        if ( stage.enabled == enabled )
        {
            return;
        }
        //
        // Change the underlying state.
        stage.enabled = enabled;
        //
        // Update the include button.
        Button includeButton = this.includeButtons.get( stage );
        if ( includeButton != null )
        {
            // Keeps the tab's checkbox in step when the change came from elsewhere, such as the
            // context menu.
            includeButton.setSelection( enabled );
        }
        //
        // Update the tab and tree view.
        this.updateStageTab( stage );
        //
        List<Object> entries = Lists.newArrayList( stage.getLines() );
        // The stage's line rows and the stage row itself are all updated so their labels reflect
        // the new state.
        entries.add( stage );
        this.pipelineViewer.update( entries.toArray(), null );
        //
        // Mark the tab as modified.
        this.setModified( true );
        //
        // Refresh the results.
        this.refreshResults();
    }

    /* -------------------------------------------------------- */
    /*                    Stage and data model                  */
    /* -------------------------------------------------------- */

    /*
     * Asks the user if they're sure to delete the specified stage.
     */
    public void confirmDeleteStage( final StageEntry stage )
    {
        // Both title and message name the stage number, e.g. "Delete Stage 2?".
        if ( Dialogs.openQuestion(
            this.getShell(),
            "Delete Stage " + stage.stageNumber + "?",
            "This will delete Stage " + stage.stageNumber + ".\n\n" +
                "Do you wish to proceed?" ) )
        {
            this.deleteStage( stage );
        }
    }

    /*
     * Deletes the specified stage from the aggregation pipeline.
     */
    private void deleteStage( StageEntry stage )
    {
        //
        // Remove the stage.
        this.stages.remove( stage.stageNumber - 1 );
        //
        // Remove the tab, and indexes.
        this.disposeStageTab( stage );
        // The removed entry keeps its old number, which is the list position where the next stage
        // now sits; e.g. deleting stage 2 of 4 leaves old stages 3 and 4 at 0-based positions 1
        // and 2, and the loop renumbers them to 2 and 3.
        int stageCount = this.stages.size();
        for ( int index = stage.stageNumber - 1; index < stageCount; ++index )
        {
            StageEntry aStage =
                this.stages.get( index );
            --aStage.stageNumber;
            this.updateStageTab( aStage );
        }
        //
        // Refresh the screen.
        this.pipelineViewer.setInput( this.stages.toArray() );
        //
        // We have to update the results.
        this.setModified( true );
        // The tree gets new input and the editor is marked modified before results are refreshed.
        this.refreshResults();
    }

    /*
     * Clears all stages and stage tabs.
     */
    private void clearStages()
    {
        //
        this.stages.forEach( this::disposeStageTab );
        // Tabs are disposed first, while the entries are still in the list to look them up.
        this.stages.clear();
        // The tree shows an empty pipeline, and refreshResults then builds an empty operation.
        this.pipelineViewer.setInput( this.stages.toArray() );
        //
        this.refreshResults();
    }

    /*
     * Disposes the tab with the specified stage entry.
     */
    public void disposeStageTab( StageEntry stage )
    {
        // Tabs are matched by identity on their data; the pipeline and Options tabs are not given
        // a stage here and never match, and only the first match is disposed.
        for ( CTabItem tabItem : this.stagesFolder.getItems() )
        {
            if ( stage == tabItem.getData() )
            {
                tabItem.dispose();
                break;
            }
        }
    }

    /*
     * Updates the caption of a stage tab.
     */
    public void updateStageTab( StageEntry stage )
    {
        for ( CTabItem tabItem : this.stagesFolder.getItems() )
        {
            if ( stage == tabItem.getData() )
            {
                // The caption comes from describe(true), so renumbered stages show their new
                // number.
                tabItem.setText( stage.describe( true ) );
                break;
            }
        }
    }

    /*
     * Creates a tab for the specified stage.
     */
    public CTabItem createStageTab( final StageEntry stage )
    {
        //
        // Add a new tab to the folder.
        CTabItem tabItem = addTabItem( this.stagesFolder, SWT.NONE, stage.stageNumber );
        // The entry is stored as tab data so disposeStageTab, updateStageTab and
        // updateToolbarState can find the tab by identity.
        tabItem.setData( stage );
        tabItem.setText( stage.describe( true ) );
        // Stage tabs cannot be closed by the user; they go only through deleteStage, swapStages or
        // clearStages.
        tabItem.setShowClose( false );
        //
        // Create a container for the operator combo and code editor.
        Composite control = new Composite( this.stagesFolder, SWT.NONE );
        control.setLayoutData( GridDataBuilder.fillDefaults().grab( true, true ).create() );
        control.setLayout( LayoutBuilder.fillDefaults().margins( 0, 0 ).create() );
        //
        // Create a header with the aggregation operator.
        //
        Composite header = new Composite( control, SWT.NONE );
        header.setLayoutData( GridDataBuilder.fillDefaults().grab( true, false ).create() );
        header.setLayout( LayoutBuilder.fillDefaults()
            .extendedMargins( 0, 0, 0, OperatingSystem.isMac() ? 1 : 3 )
            .margins( 0, 0 )
            .numColumns( 3 )
            .create() );
        //
        // Insert the combo box for the stage's aggregate operator.
        final Combo stageCombo = new Combo( header, SWT.DROP_DOWN );
        stageCombo.setLayoutData( GridDataBuilder.fillDefaults().indent( OperatingSystem.isMac() ? 4 : 5, 3 ).create() );
        // Only operators the server version supports, per each template's two numbers, and that
        // report enabled are listed; the combo is not read-only, so any operator name can also be
        // typed.
        for ( OptionSpec opt : this.templates.values() )
        {
            if ( this.connection.isVersionAtLeast( opt.width, opt.height ) && opt.isEnabled() )
            {
                stageCombo.add( opt.name );
            }
        }
        // Set before the modify listener is attached below, so opening a tab does not overwrite
        // the stored specification with the template.
        stageCombo.setText( stage.operator );
        // This combo data flag records whether the user has typed into the specification since a
        // template was last applied.
        stageCombo.setData( "specificationHasBeenModified", Boolean.valueOf( false ) );
        //
        // Add a space.
        Label spacerLabel = new Label( header, SWT.NONE );
        spacerLabel.setText( "  " );
        //
        // Add the "Include in Pipeline" checkbox.
        Button includeButton = new Button( header, SWT.CHECK );
        includeButton.setText( "Include in pipeline" );
        includeButton.setSelection( stage.enabled );
        // StageToggleListener receives the stage and the checkbox, so the checkbox drives this
        // stage's enabled state.
        includeButton.addSelectionListener( new StageToggleListener( this, stage, includeButton ) );
        this.includeButtons.put( stage, includeButton );
        // Removal on dispose keeps includeButtons free of entries for tabs that are gone, e.g.
        // after swapStages rebuilds a tab.
        includeButton.addDisposeListener( event -> includeButtons.remove( stage ) );
        //
        // The code editor for the pipeline operation.
        final CodeEditor editor = new CodeEditor( control, SWT.NONE, 25, null );
        editor.setLayoutData( GridDataBuilder.fillDefaults().grab( true, true ).create() );
        // Filled before the text listener is attached, so loading the specification marks nothing
        // modified.
        editor.getViewer().getTextWidget().setText( stage.getSpecification() );
        editor.getViewer().addTextListener( event -> {
            //
            // If the specification has been modified, then
            // we must not touch it in the code below.
            stageCombo.setData(
                "specificationHasBeenModified",
                Boolean.valueOf( true ) );
            // Every text change is written back to the entry, marks the editor modified and
            // refreshes the tree row and results.
            stage.setSpecification( editor.getViewer().getTextWidget().getText() );
            setModified( true );
            onStageChanged( stage );
        });
        stageCombo.addModifyListener( event -> {
            final Combo stageCombo2 =
                (Combo)( event.getSource() instanceof Combo ? event.getSource() : null );
            if ( stageCombo2 != null )
            {
                //
                // Save the selected operator.
                stage.operator = stageCombo2.getText();
                // Changing the operator alone already counts as a modification.
                setModified( true );
                // 
                // When the operator is changed and the specification
                // has not been changed as well, then we copy the default
                // specification over.
                boolean specificationHasBeenModified = Boolean.valueOf(
                    stageCombo.getData( "specificationHasBeenModified" ).toString() ).booleanValue();
                // If the user has not edited the specification, the new operator's template
                // replaces it, e.g. switching $match to $sort gives "{\n\n}", and an unknown typed
                // name gives an empty specification.
                if ( !specificationHasBeenModified )
                {
                    stage.setSpecification( this.getDefaultSpec( stage.operator ) );
                    // setText fires the editor's text listener, which sets the flag to true;
                    // resetting it afterwards keeps the template replaceable until the user really
                    // types.
                    editor.getViewer().getTextWidget().setText( stage.getSpecification() );
                    stageCombo.setData(
                        "specificationHasBeenModified",
                        Boolean.valueOf( false ) );
                }
                //
                // The results need to be updated.
                onStageChanged( stage );
            }
        });
        //
        // Put the editor and combo box in a tab.
        tabItem.setControl( control );
        //
        // Setup a context menu.
        Menu menu = editor.getContextMenu();
        // The editor's own context menu gets stage actions through StageContextMenuListener, which
        // is given this stage.
        menu.addMenuListener( new StageContextMenuListener( this, menu, editor, stage ) );
        //
        // Handle the pipeline shortcuts in the editor.
        editor.getViewer().getTextWidget().addVerifyKeyListener( event -> {
            // Every verified key first goes to handleStageKey, and focus is put back on the editor
            // afterwards.
            this.handleStageKey( event, stage );
            editor.setFocus();
        });
        //
        // Track changes on the pipeline.
        editor.addTextFocusListener( new StagesFocusListener( this ) );
        //
        this.updateToolbarState( tabItem );
        return tabItem;
    }

    /**
     * Gives the template text for an operator, e.g. "$count" gives "\"count\"", or an empty string
     * when no template has that name.
     */
    private String getDefaultSpec( String operator )
    {
        String spec = "";
        OptionSpec optionSpec = this.templates.get( operator );
        if (optionSpec == null)
        {
            return spec;
        }
        spec = optionSpec.defaultValue;
        return spec;
    }

    /**
     * Maps editor shortcuts to pipeline commands. Each fires only with exactly the modifiers
     * listed, and setting doit to false stops the editor from also handling the key, e.g.
     * inserting a newline on Mod1+Enter.
     */
    void handleStageKey( final KeyEvent event, final StageEntry stageOrig )
    {
        // Execute the pipeline using Mod1-Enter or F5.
        if ( ( SWT.CR == event.keyCode ||
            SWT.KEYPAD_CR == event.keyCode ) &&
            0 != ( event.stateMask & SWT.MOD1 ) &&
            0 == ( event.stateMask & ( SWT.MOD2 | SWT.MOD3 | SWT.MOD4 ) ) )
        {
            event.doit = false;
            this.executePipeline();
        }
        else if ( SWT.F5 == event.keyCode &&
            0 == ( event.stateMask & ( SWT.MOD1 | SWT.MOD2 | SWT.MOD3 | SWT.MOD4 ) ) )
        {
            event.doit = false;
            this.executePipeline();
        }
        // Show the input using F6.
        else if ( SWT.F6 == event.keyCode &&
            0 == ( event.stateMask & ( SWT.MOD1 | SWT.MOD2 | SWT.MOD3 | SWT.MOD4 ) ) )
        {
            event.doit = false;
            // The stage-bound actions do nothing when no stage is passed.
            if ( stageOrig != null )
            {
                this.showStageInput( stageOrig );
            }
        }
        // Show the output using F7.
        else if ( SWT.F7 == event.keyCode &&
            0 == ( event.stateMask & ( SWT.MOD1 | SWT.MOD2 | SWT.MOD3 | SWT.MOD4 ) ) )
        {
            event.doit = false;
            if ( stageOrig != null )
            {
                this.showStageOutput( stageOrig );
            }
        }
        // Explain using F8.
        else if ( SWT.F8 == event.keyCode &&
            0 == ( event.stateMask & ( SWT.MOD1 | SWT.MOD2 | SWT.MOD3 | SWT.MOD4 ) ) )
        {
            event.doit = false;
            this.explainPipeline();
        }
        // Comment using ctrl-/.
        else if ( ( '/' == event.keyCode &&
            0 != ( event.stateMask & SWT.MOD1 ) &&
            0 == ( event.stateMask & ( SWT.MOD2 | SWT.MOD3 | SWT.MOD4 ) ) )
            ||
            ( '7' == event.keyCode &&
                0 != ( event.stateMask & SWT.MOD1 ) &&
                0 != ( event.stateMask & SWT.MOD2 ) &&
                0 == ( event.stateMask & ( SWT.MOD3 | SWT.MOD4 ) ) ) )
        {
            // Mod1+/ or Mod1+Mod2+7 toggles "//" line comments in the editor of the selected stage
            // tab.
            event.doit = false;
            //
            CodeEditor editor = (CodeEditor)findDescendant(
                stagesFolder.getSelection().getControl(),
                CodeEditor.class );
            if ( editor != null )
            {
                CommentUtils.toggleLineComment( editor.getViewer().getTextWidget(), "//" );
            }
        }
        // Append a new stage using Mod3-j.
        else if ( 'j' == event.keyCode &&
            0 != ( event.stateMask & SWT.MOD3 ) &&
            0 == ( event.stateMask & ( SWT.MOD1 | SWT.MOD2 | SWT.MOD4 ) ) )
        {
            event.doit = false;
            // Appending works without a stage, unlike the insert shortcuts below.
            this.appendStage();
        }
        // Insert a new stage before this one using Mod3-u.
        else if ( 'u' == event.keyCode &&
            0 != ( event.stateMask & SWT.MOD3 ) &&
            0 == ( event.stateMask & ( SWT.MOD1 | SWT.MOD2 | SWT.MOD4 ) ) )
        {
            event.doit = false;
            if ( stageOrig != null )
            {
                //
                // Insert a stage before this one.
                // The newly inserted can be found on the same location.
                this.insertStage( stageOrig.stageNumber );
                // insertStage renumbers the original entry one higher, so stageOrig.stageNumber -
                // 1 is the new stage's number; e.g. before stage 3 the new stage becomes 3 and the
                // original becomes 4.
                this.selectStage( stageOrig.stageNumber - 1 );
            }
        }
        // Insert a new stage after this one using Mod3-n.
        else if ( 'n' == event.keyCode &&
            0 != ( event.stateMask & SWT.MOD3 ) &&
            0 == ( event.stateMask & ( SWT.MOD1 | SWT.MOD2 | SWT.MOD4 ) ) )
        {
            event.doit = false;
            if ( stageOrig != null )
            {
                //
                // Insert a stage after this one.
                // The newly inserted can be found on the next stage.
                this.insertStage( stageOrig.stageNumber + 1 );
                // The original keeps its number, so the new stage is stageOrig.stageNumber + 1;
                // e.g. after stage 3 the new stage is 4.
                this.selectStage( stageOrig.stageNumber + 1 );
            }
        }
    }

    /*
     * Show the input to the specified stage.
     */
    final void showStageInput(
        final StageEntry stage )
    {
        //
        // Telemetry
        Telemetry.INSTANCE.logExecutedInputToStageInAggregationScreen(
            stage.stageNumber,
            this.stages.size(),
            this.retainPreviousTabs,
            AppSettings.getInstance().getDefaultDocumentsView().toString(),
            this.viewMode || this.creatingView );
        //
        // Show the stage input results in a separate tab.
        this.showInputResults(
            "Stage " + stage.stageNumber + " input",
            stage.stageNumber - 1 );
    }

    /*
     * Show the output of the specified stage.
     */
    final void showStageOutput(
        final StageEntry stage )
    {
        //
        // Telemetry
        Telemetry.INSTANCE.logExecutedOutputFromStageInAggregationScreen(
            stage.stageNumber,
            this.stages.size(),
            this.retainPreviousTabs,
            AppSettings.getInstance().getDefaultDocumentsView().toString(),
            this.viewMode || this.creatingView );
        //
        // Show the stage's results in a separate tab.
        this.showOutputResults(
            "Stage " + stage.stageNumber + " output",
            stage.stageNumber - 1 );
    }

    /*
     * Refreshes the specified stage in the pipeline view
     * and then the results.
     */
    public void onStageChanged( final StageEntry stage )
    {
        //
        // Refresh the stage in the pipeline view.
        this.refreshStage( stage );
        //
        // Now check if the results were impacted.
        this.refreshResults();
    }

    /*
     * Refreshes the specified stage in the pipeline tree.
     */
    void refreshStage( final StageEntry stage )
    {
        // The refresh recomputes labels of the stage row and its children.
        this.pipelineViewer.refresh( stage, true );
    }

    /* -------------------------------------------------------- */
    /*                        Options                           */
    /* -------------------------------------------------------- */

    /*
     * Updates the "allow disk use" button.
     */
    public void updateAllowDiskUse()
    {
        // The checkbox exists only on servers of version 2.6 or later.
        if ( this.connection.isVersionAtLeast( 2, 6 ) )
        {
            this.allowDiskUseButton.setSelection( this.allowDiskUse );
        }
    }

    /* -------------------------------------------------------- */
    /*                   Aggregation serialization              */
    /* -------------------------------------------------------- */

    /*
     * Builds a JavaScript fragment that contains the
     * aggregate pipeline that corresponds to the current
     * model of the stages.
     *
     */
    public String buildAggregateScript()
    {
        // Writes disabled stages as a commented array variable, then
        // db.getCollection("name").aggregate( with the enabled stages and, when set, an options
        // object. E.g. one enabled stage $match {} with no options gives the pipeline comment,
        // "[", "// Stage 1", "{", "$match: {}", "}," and a closing "]" on tab-indented lines, then
        // the trailing comment line and ");". Every stage object keeps a trailing comma, the last
        // one included.
        StringBuilder script = new StringBuilder();
        //
        // ((1)) Add comments for all disabled stages.
        List<StageEntry> disabled = stages.stream()
            .filter( s -> !s.enabled )
            .collect( Collectors.toList() );
        if ( !disabled.isEmpty() )
        {
            script.append( "// Stages that have been excluded from the aggregation pipeline query" ).append(
                "\n" );
            // Disabled stages are assigned to an array variable ahead of the aggregate call, each
            // as an object with its stage number and a source object holding operator and
            // specification, so they stay in the script without running.
            script
                .append( "__3tsoftwarelabs_disabled_aggregation_stages" )
                .append( " = [" );
            disabled.forEach( stage ->
            {
                script.append( "\n\n\t{" ).append( "\n\t\t// Stage " ).append( stage.stageNumber ).
                    append( " - excluded" ).append(
                    "\n\t\t" ).append( "stage" ).append( ": " ).append( stage.stageNumber ).
                    append( ",  " ).
                    append( "source" ).
                    append( ": {" ).append( "\n\t\t\t" ).append( stage.operator ).append(
                    ": " );
                //
                // Add the specification.
                appendStageSpec( script, stage );
                script.append( "\t\t}" ).append( "\n\t}," );
            });
            script.append( "\n]" ).append( "\n\n" );
        }
        // ((2)) Add the pipeline for all enabled stages.
        List<StageEntry> enabled = stages.stream()
            .filter( s -> s.enabled )
            .collect( Collectors.toList() );
        // With no enabled stage no pipeline array is opened, and the closing branches below write
        // either an explicit empty array or nothing.
        boolean emptyPipeline = enabled.isEmpty();
        //
        script.append( collectionReference( this.collectionName ) );
        // The collection name is written through collectionReference, so quotes and other special
        // characters are escaped.
        script.append( ".aggregate(" ).append( "\n\n" ).append( emptyPipeline ? "" : "\t// Pipeline\n\t[" );
        //
        // Create a separate script for every enabled stage.
        enabled.forEach( stage ->
        {
            script.append( "\n\t\t// Stage " ).append( stage.stageNumber ).append( "\n" );
            //
            // Add the operator line and empty specification.
            script.append( "\t\t{\n\t\t\t" ).append( stage.operator ).append( ": " );

            //
            // Add the specification.
            appendStageSpec(
                script,
                stage );
            //
            // Close the line using a trailling comma.
            script.append( "\t\t},\n" );
        });
        //
        // ((3)) Add studio comment line
        String comment = "// Created with Studio 3T, the IDE for MongoDB - " + ExternalLink.STUDIO_3T_OVERVIEW;
        //
        // ((4)) Add the options when disk use is allowed
        // and supported, or when a collation is set.
        if ( ( this.allowDiskUse && this.connection.isVersionAtLeast( 2, 6 ) ) || this.collationOptions.map(
            panel -> ( (BasicDBObject)panel.getCollation().orElse( null ) ) ).isPresent() )
        {
            //
            // Close the pipeline first.
            if ( !enabled.isEmpty() )
            {
                // The options branch is taken when disk use is on for a 2.6+ server, or when the
                // collation panel exists and holds a collation; mapping to orElse(null) gives an
                // empty Optional when the panel has no collation.
                script.append(
                    "\t" ); // Adjust indent for closing ]
            }
            // The array closes as "],", or with no enabled stages an explicit "[]," is written, so
            // the options object stays the second argument.
            script.append( emptyPipeline ? "\t[]," : "]," ).append( "\n\n" ).append( "\t// Options" ).append( "\n\t{\n" );
            final List<String> lines = new ArrayList<>();
            // Inside the options block allowDiskUse is written whenever it is set, without a
            // second version check.
            if ( allowDiskUse )
            {
                lines.add( "\t\tallowDiskUse: true" );
            }
            this.collationOptions.ifPresent( collation -> {
                collation.getCollation().ifPresent( result -> {
                    // Each collation field that is set is written as "name: value," on its own
                    // line; strength uses its integer form, caseFirst, alternate and maxVariable
                    // their string values, e.g. locale fr and strength 2 give locale: "fr", and
                    // strength: 2,.
                    Collation c = CollationPanel.toCollation( result );
                    StringBuilder opts = new StringBuilder();
                    // locale: <string>,
                    Optional.ofNullable( c.getLocale() )
                        .ifPresent( s -> opts.append( "\n\t\t\tlocale: \"" + s + "\"," ) );
                    // strength: <int>,
                    Optional.ofNullable( c.getStrength() )
                        .ifPresent(
                            s -> opts.append( "\n\t\t\tstrength: " + s.getIntRepresentation() +
                                "," ) );
                    // caseLevel: <boolean>,
                    Optional.ofNullable( c.getCaseLevel() )
                        .ifPresent( s -> opts.append( "\n\t\t\tcaseLevel: " + s + "," ) );
                    // caseFirst: <string>,
                    Optional.ofNullable( c.getCaseFirst() )
                        .ifPresent(
                            s -> opts.append( "\n\t\t\tcaseFirst: \"" + s.getValue() +
                                "\"," ) );
                    // numericOrdering: <boolean>,
                    Optional.ofNullable( c.getNumericOrdering() )
                        .ifPresent( s -> opts.append( "\n\t\t\tnumericOrdering: " + s + "," ) );
                    // alternate: <string>,
                    Optional.ofNullable( c.getAlternate() )
                        .ifPresent(
                            s -> opts.append( "\n\t\t\talternate: \"" + s.getValue() +
                                "\"," ) );
                    // maxVariable: <string>,
                    Optional.ofNullable( c.getMaxVariable() )
                        .ifPresent(
                            s -> opts.append( "\n\t\t\tmaxVariable: \"" + s.getValue() +
                                "\"," ) );
                    // backwards: <boolean>
                    Optional.ofNullable( c.getBackwards() )
                        .ifPresent( s -> opts.append( "\n\t\t\tbackwards: " + s + "," ) );
                    Optional.ofNullable( c.getNormalization() )
                        .ifPresent( s -> opts.append( "\n\t\t\tnormalization: " + s + "," ) );
                    // Create the entire collation string
                    lines.add( "\t\tcollation: {\n\t\t\t" + opts + "\n\t\t}" );
                });
            });
            // Options are separated by a comma and a blank line, e.g. allowDiskUse and collation
            // give two entries.
            script.append( Joiner.on( ",\n\n" ).join( lines ) );
            // The trailing comment follows the closed options object inside the call's
            // parentheses.
            script.append( "\n\t}" ).append( "\n\n\t" ).append( comment );
        }
        //
        // Just close the pipeline.
        else
        {
            //
            // Close the last stage line.
            if ( !enabled.isEmpty() )
            {
                // Without options the last stage line is followed by a newline and tab before the
                // closing bracket.
                script.append(
                    "\n\t" ); // Adjust indent for closing ]
            }
            //
            script.append(
                emptyPipeline ? "\t" : "]\n\n\t" ).append( comment );
        }
        //
        // ((5)) Add the mongo javascript function call tail.
        script.append( "\n\n" ).append( ");" ).append( "\n" );

        return script.toString();
    }

    private void appendStageSpec(
        final StringBuilder script, final StageEntry stage )
    {
        // Lines are joined with three tabs as separator, each ending in a newline, so every line
        // after the first is indented under the operator; e.g. lines "{", "  a: 1", "}" become
        // "{\n\t\t\t  a: 1\n\t\t\t}\n".
        script.append(
            String.join(
                "\t\t\t",
                stage.getLines().stream()
                    .map( line -> { return line.text + "\n"; } )
                    .collect( Collectors.toList() ) ) );
    }

    /*
     * Returns a reference to the specified collection using
     * the syntax
     *
     *   db.getCollection( "collectionX" )
     */
    private static String collectionReference( String collectionName )
    {
        // E.g. orders gives db.getCollection("orders"); the name goes through ScriptUtils.escape
        // before it is quoted.
        return "db.getCollection(" +
            '"' +
            ScriptUtils.escape( collectionName ) +
            '"' +
            ')';
    }

    /* -------------------------------------------------------- */
    /*                       Execute controls                   */
    /* -------------------------------------------------------- */

    /*
     * Enables the run controls after the aggregation pipeline has run.
     */
    private void enableRunControls()
    {
        // Only execute, show input and show output are switched; the explain button stays enabled
        // during runs.
        this.executeItem.setEnabled( true );
        this.showInputItem.setEnabled( true );
        this.showOutputItem.setEnabled( true );
    }

    /*
     * Disables the run controls while the aggregation pipeline is running.
     */
    private void disableRunControls()
    {
        this.executeItem.setEnabled( false );
        this.showInputItem.setEnabled( false );
        this.showOutputItem.setEnabled( false );
    }

    /* -------------------------------------------------------- */
    /*                      Pipeline execution                  */
    /* -------------------------------------------------------- */

    /**
     * Builds an aggregation operation for the first stages
     * of the pipeline.
     *
     * @param stageCount                  the number of stages to use.
     * @param includeLastStage            includes the last stage even when it is disabled.
     * @param skipErrors                  returns null without showing an error
     *                                    dialog when a specification is invalid.
     *
     */
    private AggregateOperation buildAggregation( int stageCount,
        boolean includeLastStage,
        boolean skipErrors )
    {
        // Create the aggregate operation.
        AggregateOperation operation =
            AggregateOperation.create(
                this.getDatabase(),
                this.getLabel() );
        // Description, connection and options are set before the stages, so every operation
        // carries the current options even when no stage is added.
        operation.setDescription( "Aggregation Pipeline" );
        operation.setConnection( this.connection );
        operation.setOptions( this.buildOptions() );
        //
        // Parse all JSON fragments into the desired query.
        ExtendedJsonParser parser = new ExtendedJsonParser();
        // stageCount must not exceed stages.size(); entries past it are ignored, e.g. 2 uses
        // positions 0 and 1.
        for ( int stageIndex = 0; stageIndex < stageCount; ++stageIndex )
        {
            final StageEntry stage =
                this.stages.get( stageIndex );
            // A disabled stage is skipped unless it is the last one requested and includeLastStage
            // is set.
            if ( stage.enabled ||
                ( includeLastStage && stageIndex >= stageCount - 1 ) )
            {
                try
                {
                    // Wrapping the specification as the value of a spec field lets any JSON value
                    // parse, e.g. "5" for $limit becomes {spec: 5} and get("spec") gives 5. The
                    // wrapper adds one line before the specification, which is why reported line
                    // numbers are reduced by one.
                    DBObject temp = parser.parse(
                        "{spec:\n" +
                            stage.getSpecification() + "\n" +
                            "}" );
                    operation.addStage(
                        stage.operator,
                        temp.get( "spec" ) );
                }
                catch ( final JsonParseException parseError )
                {
                    // The first bad stage ends the build with null; with skipErrors set the caller
                    // gets no dialog.
                    if ( !skipErrors )
                    {
                        // The dialog is posted asynchronously; choosing Go To Error selects the
                        // stage tab and puts the caret at the adjusted position.
                        getDisplay().asyncExec(() -> {
                            int selectedButton = Dialogs.showButtons(
                                getShell(),
                                "Stage " + stage.stageNumber + " specification contains errors",
                                "The specification of Stage " + stage.stageNumber +
                                    " contains invalid JSON:\n" +
                                    parseError.getMessage() +
                                    " at line " + ( parseError.getLine() - 1 ) +
                                    ", col " + parseError.getColumn(),
                                MessageDialog.ERROR,
                                new String[] { "Go To &Error", "&Cancel" },
                                0 );
                            if ( selectedButton == 0 )
                            {
                                this.showStageError( stage.stageNumber, parseError.getLine() - 1, parseError.getColumn() );
                            }
                        });
                    }
                    return null;
                }
            }
        }
        return operation;
    }

    /*
     * Builds the operation options for the aggregation.
     */
    private AggregationOptions buildOptions()
    {
        AggregationOptions.Builder builder = AggregationOptions.builder();
        // Results are always requested as a cursor.
        builder.outputMode( AggregationOptions.OutputMode.CURSOR );
        this.collationOptions.ifPresent( c -> c.getCollation().ifPresent(
            o -> builder.collation( CollationPanel.toCollation( o ) ) ) );
        if ( this.connection.isVersionAtLeast( 2, 6 ) )
        {
            // Disk use is set only for servers of version 2.6 or later and is left out of the
            // options otherwise.
            builder.allowDiskUse( this.allowDiskUse );
        }
        return builder.build();
    }

    /*
     * Shows the location of a stage error.
     */
    public void showStageError( int stageNumber, int line, int column )
    {
        // The stage number doubles as the tab index, since stage tabs follow the pipeline tab at
        // index 0; callers pass line numbers already adjusted for the parser's wrapper line.
        this.stagesFolder.setSelection( stageNumber );
        CodeEditor editor = (CodeEditor)findDescendant( this.stagesFolder.getSelection().getControl(), CodeEditor.class );
        if ( editor != null )
        {
            editor.setFocus();
            SwtUtils.setCaretAt(
                line,
                column,
                editor.getViewer().getTextWidget() );
        }
    }

    /*
     * Creates a tab for the options.
     */
    public CTabItem createOptionsTab( final CTabFolder parent )
    {
        //
        // Create the container tab item.
        CTabItem tabItem = addTabItem( parent, SWT.NONE );
        tabItem.setText( "Options" );
        // The Options tab cannot be closed, like the pipeline tab.
        tabItem.setShowClose( false );
        //
        // Add a scrollable composite.
        ScrolledComposite scrolledComposite = new ScrolledComposite( parent, SWT.V_SCROLL );
        scrolledComposite.setLayoutData( GridDataBuilder.swtDefaults().align( SWT.FILL, SWT.FILL ).span( 1, 1 ).grab( true, true ).create() );
        //
        // The content composite that is scrolled.
        final Composite composite = new Composite( scrolledComposite, SWT.NONE );
        composite.setLayout( LayoutBuilder.fillDefaults().spacing( 10, 10 ).margins( 10, 5 ).create() );
        composite.setLayoutData( GridDataBuilder.swtDefaults().align( SWT.FILL, SWT.FILL ).grab( true, true ).create() );
        //
        // Listeners for the option controls.
        StagesFocusAltListener focusListener = new StagesFocusAltListener( this );
        StagesSelectionListener selectionListener = new StagesSelectionListener( this );
        //
        // Create the button for the option to use disk space.
        this.allowDiskUseButton = createCheckbox( composite );
        this.allowDiskUseButton.setLayoutData( GridDataBuilder.fillDefaults().grab( true, false ).indent( 0, 7 ).create() );
        this.allowDiskUseButton.setText( "Allow disk use" );
        // The checkbox carries QueryChangeListener plus the focus and selection listeners created
        // just above.
        this.allowDiskUseButton.addSelectionListener( new QueryChangeListener( this ) );
        this.allowDiskUseButton.addFocusListener( focusListener );
        this.allowDiskUseButton.addSelectionListener( selectionListener );

        final Label infoLabel = new Label( composite, SWT.WRAP );
        infoLabel.setLayoutData( GridDataBuilder.fillDefaults().grab( true, false ).create() );
        infoLabel.setText(
            "Enables writing to temporary files. When selected, aggregation operations can write data to the _tmp subdirectory in the dbPath directory. " );
        //
        new Label( composite, SWT.NONE );
        //
        // Collation options.
        if ( this.connection.supportsVersion(
            3,
            4 ) )
        {
            CollationPanel collation = new CollationPanel( composite, SWT.NONE );
            // Every collation change refreshes the results and the query code.
            collation.addChangeListener( c -> refreshResults() );
            this.collationOptions = Optional.of( collation );
        }
        //
        // Position the scrollable composite.
        scrolledComposite.setContent( composite );
        scrolledComposite.setExpandHorizontal( true );
        scrolledComposite.setExpandVertical( true );
        // The minimum size is the content's natural size, so a vertical scrollbar appears once the
        // tab is shorter than its content.
        scrolledComposite.setMinSize( composite.computeSize( SWT.DEFAULT, SWT.DEFAULT ) );
        tabItem.setControl( scrolledComposite );
        return tabItem;
    }

    /* -------------------------------------------------------- */
    /*                           Misc                           */
    /* -------------------------------------------------------- */

    private String getUserName()
    {
        // Gives an empty string when there is no connection or no user, which keeps the header's
        // user slot hidden.
        String userName = "";
        if ( this.connection != null )
        {
            if ( this.connection.getUser() != null )
            {
                userName = this.connection.getUser().getName();
            }
        }
        return userName;
    }

    @Override
    public void refresh()
    {
        // A refresh runs the whole pipeline again, with telemetry and history like the execute
        // button.
        this.executePipeline();
    }

    /*
     * Returns the stage entry that is relevant for the specified object.
     */
    final StageEntry stageOf( Object object )
    {
        // Tree rows can be stage entries or their lines; a line resolves to its owning stage and
        // anything else to null.
        if ( object instanceof StageEntry )
        {
            return (StageEntry)object;
        }
        else if ( object instanceof StageLine )
        {
            return ( (StageLine)object ).stage;
        }
        return null;
    }

    /*
     * Asks the app window if the script can be closed.
     */
    @Override
    public boolean isReady()
    {
        // Asks the app window's singleton instance, not the appWindow field.
        return AppWindow.getInstance()
            .canCloseScript( this );
    }

    @Override
    public ScriptLanguage getScriptModel()
    {
        return ScriptLanguage.AGGREGATE_QUERY_SCRIPT;
    }

    /*
     * Returns the path of the script file.
     */
    @Override
    public String getScriptPath()
    {
        return filePath;
    }

    /*
     * Sets the path of the script file.
     */
    @Override
    public void setScriptPath( String filePath )
    {
        this.filePath = filePath;
    }

    /*
     * Returns true when the script was loaded from a file.
     */
    @Override
    public boolean isFileBacked()
    {
        return fromFile;
    }

    @Override
    public void setFileBacked( boolean fromFile )
    {
        this.fromFile = fromFile;
    }

    /*
     * Returns true when the script was modified or its file no longer exists.
     */
    @Override
    public boolean isModified()
    {
        // When fromFile is set, filePath must be non-null, since File rejects a null path; a file
        // deleted from disk makes the script count as modified.
        return this.modified || ( this.fromFile && !new File( this.filePath ).exists() );
    }

    /*
     * Marks the script as modified; a modification invalidates the explain results.
     */
    @Override
    public void setModified( boolean modified )
    {
        // Setting false leaves explainPending as it is; only a modification clears it.
        this.modified = modified;
        if ( modified )
        {
            this.explainPending = false;
        }
    }

    /*
     * Logs the error and shows it in a dialog.
     */
    @Override
    public void reportError( final String title, final Exception ex )
    {
        // The error is logged even after disposal; the dialog opens only while the composite
        // exists and includes the failing script text when the exception carries one.
        Logger.error( ex, title, new Object[0] );
        if ( this.isDisposed() )
        {
            return;
        }
        final String script = ( ( ex instanceof ScriptException ) ? ( (ScriptException)ex ).getScript() : null );
        getDisplay().asyncExec(() ->
            new AggregationErrorDialog(
                getShell(),
                ExceptionMessages.formatWithCause(
                    title,
                    ex ),
                script ).open());
    }

    /*
     * Checks that the specification of every stage is valid JSON,
     * so that the script can be saved.
     */
    @Override
    public boolean canCopy()
    {
        // Checks that every stage's specification parses before the script is copied or saved.
        if ( this.isDisposed() )
        {
            return false;
        }
        // Parse all fragments into DBObjects.
        ExtendedJsonParser parser = new ExtendedJsonParser();
        // Every stage is checked, enabled or not, with the same wrapper as buildAggregation; the
        // first invalid one ends the check with false.
        for ( final StageEntry stage : this.stages )
        {
            try
            {
                parser.parse(
                    "{spec:\n" +
                        stage.getSpecification() + "\n" +
                        "}" );
            }
            catch ( final JsonParseException parseError )
            {
                getDisplay().asyncExec(() -> {
                    if ( isDisposed() )
                    {
                        return;
                    }
                    // The dialog callback also re-enables the run controls and clears the running
                    // flag.
                    enableRunControls();
                    running.set( false );
                    int buttonPressed = Dialogs.showButtons(
                        getShell(),
                        "Stage " + stage.stageNumber + " specification contains errors",
                        "The aggregation query cannot be saved as the specification of Stage " + stage.stageNumber +
                            " contains invalid JSON:\n" +
                            parseError.getMessage() +
                            " at line " + ( parseError.getLine() - 1 ) +
                            ", col " + parseError.getColumn() +
                            "\n\n" +
                            "Please correct any errors and then try saving again.",
                        MessageDialog.ERROR,
                        new String[] { "Go To &Error", "&Cancel" },
                        0 );
                    if ( buttonPressed == 0 )
                    {
                        // Go To Error selects the stage tab and places the caret at the adjusted
                        // line and column.
                        showStageError( stage.stageNumber, parseError.getLine() - 1,
                            parseError.getColumn() );
                    }
                });
                return false;
            }
        }
        //
        return true;
    }

    /*
     * Reads the script from the specified file.
     */
    @Override
    public String loadScript( String fileName ) throws Exception
    {
        if ( this.isDisposed() )
        {
            return null;
        }
        // Gives null after disposal, otherwise the whole file text.
        return readFileText(
            Paths.get(
                fileName ) );
    }

    /*
     * Parses the specified script and applies it to the pipeline.
     */
    @Override
    public boolean applyScriptText( final String fileName, String script ) throws Exception
    {
        if ( this.isDisposed() )
        {
            return false;
        }
        //
        // Parse the incoming script.
        script =
            TextUtils.normalizeNewlines( script );
        // Newlines are normalised first, then parsing runs on the calling thread and throws before
        // anything changes; only the apply step runs on the UI thread, and syncExec blocks until
        // it has finished.
        final List<StageDescriptor> aggregations = parseScript( script );
        //
        // Update the view on the main SWT thread.
        getDisplay().syncExec(() -> {
            applyParsedScript( aggregations );
            //
            // Retitle the tab.
            if ( fileName != null )
            {
                // A file name sets the tab title; without one the title becomes "Aggregation: "
                // plus the collection name, with a null name shown as empty.
                setFileTitle( fileName );
            }
            else
            {
                String collectionName = Strings.nullToEmpty( AggregationComposite.this.collectionName );
                AggregationComposite.this.setTabTitle( "Aggregation: " + collectionName );
            }
        });
        return true;
    }

    @Override
    public String getScriptForCopy() throws Exception
    {
        if ( this.isDisposed() )
        {
            return null;
        }
        // The copied text is the same script that save and history use.
        return this.buildAggregateScript();
    }

    /*
     * Writes the script to the specified file.
     */
    @Override
    public boolean writeScriptFile(
        final String fileName,
        final String script )
        throws Exception
    {
        // The file is written on the calling thread; the retitle then runs on the UI thread, and
        // syncExec waits for it.
        if ( this.isDisposed() )
        {
            return false;
        }
        //
        // Write the script to the file.
        writeFile( fileName, script );
        //
        // Retitle the tab.
        getDisplay().syncExec(() -> setFileTitle( fileName ));
        //
        return true;
    }

    @Override
    public void openScript( final String filePath )
    {
        // Opening a file here only records telemetry; loading goes through loadScript and
        // applyScriptText.
        Telemetry.INSTANCE.logOpenedFileInAggregationScreen( filePath );
    }

    /*
     * Returns the result tab folder.
     */
    @Override
    public CTabFolder getTabFolder()
    {
        // Gives the results folder only when it was the last active folder and holds at least one
        // tab; every other case gives null.
        if ( this.activeTab == TabKind.RESULTS_TAB )
        {
            if ( this.resultsFolder.getItemCount() == 0 )
            {
                return null;
            }
            return this.resultsFolder;
        }
        return null;
    }

    @Override
    public void refreshView()
    {
        // Resets to the top level, so getTabFolder and the paging methods stop acting until a
        // folder is activated again.
        this.activeTab = TabKind.TOP_LEVEL_TAB;
    }

    /*
     * Moves to the next tab of the active tab folder.
     */
    @Override
    public boolean isDirty()
    {
        // Gives false after disposal, when no folder is active or when the active results folder
        // is empty; otherwise it pages the active folder forward and gives true.
        if ( isDisposed() )
        {
            return false;
        }
        if ( this.activeTab == TabKind.TOP_LEVEL_TAB )
        {
            return false;
        }
        if ( this.activeTab == TabKind.RESULTS_TAB )
        {
            if ( this.resultsFolder.getItemCount() == 0 )
            {
                return false;
            }
            // TRAVERSE_PAGE_NEXT moves the selection to the folder's next tab.
            this.resultsFolder.traverse( SWT.TRAVERSE_PAGE_NEXT );
        }
        if ( this.activeTab == TabKind.STAGES )
        {
            this.stagesFolder.traverse( SWT.TRAVERSE_PAGE_NEXT );
        }
        return true;
    }

    /*
     * Moves to the previous tab of the active tab folder.
     */
    @Override
    public boolean isValid()
    {
        // Mirrors isDirty with the same false cases, but pages the active folder backward.
        if ( isDisposed() )
        {
            return false;
        }
        if ( this.activeTab == TabKind.TOP_LEVEL_TAB )
        {
            return false;
        }
        if ( this.activeTab == TabKind.RESULTS_TAB )
        {
            if ( this.resultsFolder.getItemCount() == 0 )
            {
                return false;
            }
            // TRAVERSE_PAGE_PREVIOUS moves the selection to the folder's previous tab.
            this.resultsFolder.traverse( SWT.TRAVERSE_PAGE_PREVIOUS );
        }
        if ( this.activeTab == TabKind.STAGES )
        {
            this.stagesFolder.traverse( SWT.TRAVERSE_PAGE_PREVIOUS );
        }
        return true;
    }

    private ResultTab getQueryOf( CTabItem tabItem )
    {
        // Gives null for tabs that were never bound or whose binding was removed on dispose.
        return this.resultTabs.get( tabItem );
    }

    /**
     * Tabs are compared by result kind only, and the last match in folder order wins; e.g. with
     * two retained query-result tabs the right-hand one is returned.
     */
    private CTabItem findTab( ResultTab query )
    {
        CTabItem result = null;
        for ( CTabItem candidate : this.resultsFolder.getItems() )
        {
            ResultTab candidateQuery = getQueryOf( candidate );
            if ( candidateQuery != null &&
                candidateQuery.getType() == query.getType() )
            {
                result = candidate;
            }
        }
        return result;
    }

    /**
     * Finds the rightmost tab whose kind's ordinal is at most the new kind's, so a new tab is
     * inserted right after it and tabs stay grouped in ResultKind order.
     */
    private CTabItem findLastTab( ResultTab query )
    {
        CTabItem result = null;
        for ( CTabItem candidate : this.resultsFolder.getItems() )
        {
            ResultTab candidateQuery = getQueryOf( candidate );
            if ( candidateQuery != null &&
                candidateQuery.getType().ordinal() <= query.getType().ordinal() )
            {
                result = candidate;
            }
        }
        return result;
    }

    private void bindQuery( final CTabItem tabItem, ResultTab query )
    {
        // Rebinding an existing tab updates its title and its map entry to the new description.
        tabItem.setText( query.getTitle() );
        this.resultTabs.put( tabItem, query );
        // Disposing a tab drops its binding, so the map never keeps disposed tabs as keys.
        tabItem.addDisposeListener( event -> resultTabs.remove( tabItem ) );
    }

    private CTabItem addResultTab( ResultTab query, int index )
    {
        int style = SWT.NONE;
        // Only non-singleton kinds get a close button.
        if ( !query.getType().isSingleton() )
        {
            style = SWT.CLOSE;
        }
        // The tab is inserted at the given index, then bound so its title and description are set.
        CTabItem tabItem = SwtUtils.addTabItem( this.resultsFolder, style, index );
        bindQuery( tabItem, query );
        //
        SwtUtils.relayoutForLinux( this.resultsFolder );
        return tabItem;
    }

    /**
     * An existing tab of the same kind is reused when its bound description is a singleton, when
     * previous tabs are not retained, or when the kind is a singleton; otherwise a new tab is
     * added. E.g. with retainPreviousTabs on, a second full run adds another query-results tab to
     * the right of the first instead of replacing it.
     */
    private CTabItem getOrCreateTab( ResultTab query )
    {
        CTabItem tabItem = findTab( query );
        if ( tabItem != null )
        {
            ResultTab filter = getQueryOf( tabItem );
            if ( filter != null &&
                filter.isSingleton() )
            {
                bindQuery( tabItem, query );
                return tabItem;
            }
            if ( !this.retainPreviousTabs ||
                query.getType().isSingleton() )
            {
                bindQuery( tabItem, query );
                return tabItem;
            }
        }
        //
        CTabItem lastTab = findLastTab( query );
        // Index 0 puts the new tab first when no tab of the same or an earlier kind exists.
        int index = 0;
        if ( lastTab != null )
        {
            CTabFolder folder = lastTab.getParent();
            int lastIndex = folder.indexOf( lastTab );
            // The new tab goes directly after the found tab.
            index = lastIndex + 1;
        }
        tabItem = addResultTab( query, index );
        return tabItem;
    }

    private void markOutOfDate( EnumSet<ResultKind> kinds )
    {
        // Disposed tabs and singleton descriptions are skipped, and only tabs whose control is a
        // ResultPanel are warned, so a tab still showing the executing indicator gets no warning.
        for ( Map.Entry<CTabItem, ResultTab> entry : this.resultTabs.entrySet() )
        {
            CTabItem tabItem = entry.getKey();
            if ( tabItem.isDisposed() )
            {
                continue;
            }
            ResultTab query = entry.getValue();
            if ( kinds.contains( query.getType() ) &&
                !query.isSingleton() )
            {
                if ( tabItem.getControl() instanceof ResultPanel )
                {
                    ResultPanel component = (ResultPanel)tabItem.getControl();
                    component.getResultView().notifyWarning(
                        NotificationKind.RESULTS_OUT_OF_DATE,
                        "Results may be out of date due to subsequent query changes" );
                }
            }
        }
    }

    /**
     * The only kind updated by refreshResults when the pipeline parses.
     */
    private static final EnumSet<ResultKind> codeKinds = EnumSet.of( ResultKind.QUERY_CODE_RESULTS );

    /**
     * Every other result kind, such as query and explain results, which refreshResults flags as
     * out of date on each edit.
     */
    private static final EnumSet<ResultKind> nonCodeKinds = EnumSet.complementOf( codeKinds );
}
