/*
 * Builds an SWT panel that edits one MongoDB index definition held in a CollectionIndexes model.
 * The definition appears two ways: as form controls spread over the Fields, Text Options, Geo
 * Options, Partial Index Options and (when compatible) Collation tabs, and as multiline JSON in
 * the JSON tab. Several controls write into the model through modify or selection listeners, and
 * refreshFromModel pushes the model back into every control. refreshDefinitionsView renders keys
 * and options into the two JSON editors, while applyDefinitions and applyPartialFilter parse
 * editor text back into the model. originalFields and originalOptions hold the last JSON text
 * known to match the model, which is what isModified compares against. After construction,
 * setIndexInfo fills the header and starts a schema scan whose result returns through
 * schemaScanDone, and the outcome of an index build arrives through onIndexCreated or
 * onIndexError.
 */
package t3.dataman.index;

import com.mongodb.BasicDBObject;

import java.util.Collection;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;

import org.apache.commons.math3.util.Pair;
import org.bson.BSONObject;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TableViewerEditor;
import org.eclipse.jface.viewers.TableViewerFocusCellManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

import t3.dataman.actions.AppWindow;
import t3.dataman.actions.CollationPanel;
import t3.utils.index.CollectionIndexes;
import app.utils.connman.MongoConnection;
import app.utils.docsview.ActionTableViewer;
import app.utils.docsview.FocusCellColorHighlighter;
import app.utils.document.RootDocument;
import app.utils.document.DocumentNode;
import app.utils.document.FieldType;
import app.utils.document.ObjectNode;
import app.utils.DumpOption;
import app.utils.export.OutputFormat;
import app.utils.ArrayUtils;
import app.utils.ConnectionAware;
import app.utils.ValueAdapter;
import t3.utils.gui.dialog.Dialogs;
import t3.utils.gui.ImageCache;
import t3.utils.gui.ViewLifecycle;
import t3.utils.gui.TabKind;
import t3.utils.gui.ActivationStrategy;
import t3.utils.gui.PopupUtils;
import t3.utils.editor.CodeEditor;
import t3.utils.r.DocumentConverter;
import t3.utils.shelljson.JsonParseException;
import t3.utils.ui.ConnectedTab;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;
import t3.utils.ui.SwtUtils;
import t3.utils.ad.tabfolder.DockAreaRegistry;
import t3.utils.scan.SchemaScanListener;
import t3.utils.scan.mongo.ComparisonLoaderImpl;

/**
 * A faceted editor for creating and modifying MongoDB indexes. This
 * editor supports two modes of viewing index definitions: through
 * human-readable UI elements (tables, buttons and such) or through
 * a text editor that accepts and produces JSON text.
 */
public class IndexEditor extends Composite implements ConnectedTab, ViewLifecycle, ConnectionAware, SchemaScanListener
{
	static private final String SHUFFLE_FIELD_NAME = "$3T_shuffle$";

	/**
	 * The create button shows this label while isNew is true; buildButtons picks between the two
	 * labels, and onIndexCreated switches to the re-create label for good.
	 */
	static private final String CREATE_INDEX_LABEL = "Create Index";
	static private final String RECREATE_INDEX_LABEL = "Re-create Index";

	/**
	 * Wildcard key. setFieldOption never adds a weight entry for it, even when it is marked
	 * "text".
	 */
	static private final String ALL_FIELDS_KEY = "$**";

	static private final String ALL_TEXT_FIELDS_LABEL = "$** (all text fields)";

	/**
	 * Name of the options child that holds the partial filter. applyPartialFilter replaces it, and
	 * populatePartialFilter reads it back into the partial tab.
	 */
	static private final String PARTIAL_FILTER_FIELD = "partialFilterExpression";

	protected final AppWindow      appWindow;

	protected RootDocument             pendingDocument     = new RootDocument();
	/**
	 * The index being edited. Both table viewers are bound to collections obtained from it, so
	 * replacing it (setModel) must be followed by refreshFromModel, which rebinds them.
	 */
	protected CollectionIndexes         model               = new CollectionIndexes();
	/**
	 * Last known index name, updated by setModel when the model has a name and by onIndexCreated.
	 */
	protected String               indexName           = "";
	/**
	 * True until onIndexCreated reports a successful build. It selects the create button label
	 * and, in the constructor, whether the controls start enabled.
	 */
	protected boolean              isNew;

	protected ActionTableViewer fieldsViewer;
	protected Text                     nameText;
	protected Table                    fieldsTable;
	protected Table                    weightsTable;
	protected ActionTableViewer weightsViewer;
	protected Button                   uniqueButton;
	protected Button                   sparseButton;
	protected Button                   dropDuplicatesButton;
	protected Button                   expireAfterButton;
	protected Text                     expireSecondsText;
	protected Combo                    defaultLanguageCombo;
	protected Text                     languageOverrideText;
	protected Text                     lowerBoundText;
	protected Text                     upperBoundText;
	protected Text                     bitPrecisionText;
	protected Combo                    sphereVersionCombo;
	protected Text                     bucketSizeText;
	protected Button                   createInBackgroundButton;
	protected Label                    userLabel;
	protected Label                    serverLabel;
	protected Label                    databaseLabel;
	protected Label                    collectionLabel;
	protected MongoConnection                connection;
	protected String               databaseName;
	protected String               collectionName;
	protected Composite            headerComposite;
	protected Button                   addFieldButton;
	protected Button                   removeFieldButton;
	protected Button                   moveUpFieldButton;
	protected Button                   moveDownFieldButton;
	protected Label                    secondsLabel;
	protected Button                   createButton;
	protected Composite                statusComposite;
	protected Label                    statusLabel;
	protected CodeEditor           fieldsEditor;
	protected CodeEditor           optionsEditor;
	protected Composite            buttonBar;
	protected Composite            progressHolder;
	/**
	 * The single child currently shown in progressHolder. Each show method disposes it before
	 * creating its replacement, so the holder never has more than one child. buildStatusBar seeds
	 * it with a blank label so the first dispose has something to act on.
	 */
	protected Control      statusWidget;
	protected Label                    indexLabel;
	protected Button                   validateButton;
	protected TabFolder                tabFolder;
	protected TabItem              jsonTab;
	/**
	 * Set by buildTabs to the Fields tab item.
	 */
	protected TabItem              lastAppliedTab;
	protected Button                   revertButton;
	protected Button                   moveUpWeightButton;
	protected Button                   removeWeightButton;
	protected Button                   moveDownWeightButton;
	protected Button                   addWeightButton;
	CodeEditor         partialFilterEditor;
	/**
	 * Stays null unless the server is at least 3.2, because only then is buildPartialIndexTab
	 * called. setIndexInfo checks for null before writing the note.
	 */
	private   Label                    partialNoteLabel = null;
	TabItem              partialTab;
	/**
	 * Like partialNoteLabel, this exists only on 3.2+ servers. applyPartialFilter performs the
	 * same version check before reading it.
	 */
	Button                   partialCheckbox = null;
	Combo indexVersionCombo;
	/**
	 * Empty unless buildCollationTab ran on a server with 3.4 compatibility. refreshFromModel only
	 * touches the panel through ifPresent.
	 */
	private Optional<CollationPanel> collationGui = Optional.empty();
	/**
	 * JSON text of keys (this field) and options (the next) as last rendered or applied.
	 * isModified compares the editors against these two values.
	 */
	private String                     originalFields;
	private String                     originalOptions;

	/**
	 * TOP_LEVEL_TAB makes isDirty and isValid return false. showStages switches to STAGES, and
	 * refreshView switches back.
	 */
	TabKind tabLevel = TabKind.TOP_LEVEL_TAB;

	/**
	 * A single listener instance is shared by nearly every control in the editor, so focus changes
	 * anywhere reach the same handler.
	 */
	protected final FocusListener   focusListener = new t3.dataman.index.FocusUpdateListener(this);
	protected final SelectionAdapter      showStagesAction = new t3.dataman.index.ShowStagesAction(this);

	/**
	 * Builds every widget before setEnabledState runs, because that method touches the widgets
	 * directly. A new index starts editable. An existing one starts disabled until setModel
	 * supplies its definition and enables the controls.
	 */
	public IndexEditor(final Composite parent, final AppWindow appWindow, final boolean isNew, final MongoConnection connection)
	{
		super( parent, SWT.NONE );

		this.appWindow = appWindow;
		this.isNew     = isNew;
		this.connection  = connection;

		buildLayout( this );
		setEnabledState( isNew );
	}

	@Override
	public MongoConnection getConnection()
	{
		return connection;
	}

	/**
	 * Marks the editor as being in the STAGES state, which makes isDirty and isValid page the tab
	 * folder forward or back, and then asks the app window to configure the shell.
	 */
	public void showStages() {
		tabLevel = TabKind.STAGES;
		appWindow.configureForNone( getShell() );
	}

	/**
	 * Sections are stacked in one grid column in creation order: header, name row, tabs, buttons
	 * and status bar. Reordering these calls reorders the screen.
	 */
	protected void buildLayout( final Composite parent )
	{
		// Editor sections from top to bottom:

		parent.setLayout( PopupUtils.createGridLayout( 1 ) );

		buildHeader( parent );

		Composite nameContainer =  new Composite( parent, SWT.NONE );
		nameContainer.setLayoutData( GridDataBuilder.fillDefaults().align( GridData.FILL, GridData.FILL ).grab( true, false ).create() );
		nameContainer.setLayout( LayoutBuilder.fillDefaults().numColumns( 2 ).equalWidth( false ).create() );

		new Label( nameContainer, SWT.NONE ).setText( "Name:" );

		nameText = new Text( nameContainer, SWT.BORDER );
		nameText  .setLayoutData( GridDataBuilder.fillDefaults().align( GridData.FILL, GridData.CENTER ).grab( true, false ).create() );
		// Two listeners go on the name field: one for focus and one that reacts to each edit.
		nameText.addFocusListener( new t3.dataman.index.TopLevelFocusListener(this) );
		nameText.addModifyListener( new t3.dataman.index.NameModifyListener(this) );

		// Must run before buildButtons and buildStatusBar so the tab folder sits between the name
		// row and the buttons. Its grab(true, true) takes the spare height.
		buildTabs( parent );

		buildButtons( parent );
		buildStatusBar( parent );

		// Packs the whole tree so initial sizes reflect the preferred sizes of all the tab
		// contents.
		parent.pack( true );
	}

	/**
	 * Checks the selected tab by identity against jsonTab. It returns false when nothing is
	 * selected instead of indexing an empty array.
	 */
	final boolean isJsonTabSelected() {
		final TabItem[] tabItems = tabFolder.getSelection();
		if ( ArrayUtils.isArrayNullOrEmpty( tabItems ))
			return false;

		return ( tabItems[0] == jsonTab );
	}

	/**
	 * Same identity check as isJsonTabSelected, but against partialTab, which exists even on
	 * servers older than 3.2.
	 */
	final boolean isPartialTabSelected() {
		final TabItem[] tabItems = tabFolder.getSelection();
		if ( ArrayUtils.isArrayNullOrEmpty( tabItems ))
			return false;

		return ( tabItems[0] == partialTab );
	}

	/**
	 * Copies the JSON editors into the model. parseDefinitions signals failure by null halves of
	 * the pair: a null first half means the fields JSON failed, and a null second half with a
	 * non-null first half means only the options failed. For example, valid fields but broken
	 * options yield (keys, null), so the JSON tab is selected and the options editor gets focus.
	 * The method returns false without touching the model in either failure case.
	 */
	final boolean applyDefinitions()
	{
		Pair<RootDocument, RootDocument> parseResult = parseDefinitions();
		if ( parseResult.getFirst() == null ) {
			tabFolder.setSelection( jsonTab );
			fieldsEditor.setFocus();
			return false;
		}
		if ( parseResult.getSecond() == null ) {
			tabFolder.setSelection( jsonTab );
			optionsEditor.setFocus();
			return false;
		}

		// Keys and options are replaced together, only after both parsed, so the model never holds
		// fields from one edit and options from another.
		model.setKeys( parseResult.getFirst() );
		model.setOptions( parseResult.getSecond() );

		// Re-baselines the originals to the text just applied, so isModified reports false until
		// the next manual edit.
		originalFields = fieldsEditor.getText();
		originalOptions = optionsEditor.getText();

		// Pushes the freshly parsed definition into the form controls on the other tabs.
		refreshFromModel();
		return true;
	}

	/**
	 * Folds the partial tab into the model's options. It returns false only when the checkbox is
	 * set and the filter JSON fails to parse, in which case the partial tab is selected and its
	 * editor focused.
	 */
	final boolean applyPartialFilter() {
		// Before 3.2 the partial controls were never built (partialCheckbox is null), so this
		// early return keeps the method from reading them.
		if ( !connection.isVersionAtLeast( 3, 2 )) // not required
			return true;

		RootDocument options = model.getOptions();
		if ( !partialCheckbox .getSelection())  {
			// Unchecked means no partial filter, so any existing entry is dropped from the
			// options.
			options  .removeFieldByName( PARTIAL_FILTER_FIELD );
		}
		else {
			final RootDocument partialFilter = parsePartialFilter();
			if ( partialFilter == null ) {
				tabFolder.setSelection( partialTab );
				partialFilterEditor.setFocus();
				return false;
			}

			// The parsed root is renamed and typed as an object so that, wrapped in an ObjectNode,
			// it becomes an options child named partialFilterExpression.
			partialFilter.setName( PARTIAL_FILTER_FIELD );
			partialFilter.setType( FieldType.OBJECT );
			ObjectNode newNode = new ObjectNode( partialFilter );

			// Removing before appending keeps exactly one partialFilterExpression child. The
			// replacement always ends up as the last option.
			options.removeFieldByName( PARTIAL_FILTER_FIELD );
			options.appendField( newNode );
		}

		return true;
	}

	/**
	 * Creates the tabs in fixed order: Fields, Text Options, Geo Options, Partial Index Options,
	 * JSON, and then Collation only on compatible servers. The partial tab always exists; on
	 * servers older than 3.2 it shows an explanatory note instead of the editor.
	 */
	protected Composite buildTabs (
		final Composite parent )
	{
		tabFolder = new TabFolder( parent, SWT.NONE );
		tabFolder .setLayoutData( GridDataBuilder.fillDefaults().align( GridData.FILL, GridData.FILL ).grab( true, true ).create() );
		tabFolder .addFocusListener( focusListener );

		TabItem tab = new TabItem( tabFolder, SWT.NONE );
		tab  .setText( "Fields" );
		tab  .setControl( buildFieldsTab( tabFolder ) );

		TabItem textTab   = new TabItem( tabFolder, SWT.NONE );
		textTab   .setText( "Text Options" );
		textTab   .setControl( buildTextOptionsTab( tabFolder ) );

		TabItem geoTab   = new TabItem( tabFolder, SWT.NONE );
		geoTab   .setText( "Geo Options" );
		geoTab   .setControl( buildGeoOptionsTab( tabFolder ) );

		partialTab = new TabItem( tabFolder, SWT.NONE );
		partialTab .setText( "Partial Index Options" );

		// On 3.2+ servers the real partial index controls are built here, which is also what makes
		// partialCheckbox and partialFilterEditor non-null.
		if ( connection .isVersionAtLeast( 3, 2 )) {
			partialTab .setControl( buildPartialIndexTab( tabFolder ) );
		}
		else {
			Composite comp = new Composite( tabFolder, SWT.NONE );
			comp.setLayout( LayoutBuilder.swtDefaults().numColumns( 1 ).create() );

			Label label = new Label( comp, SWT.WRAP );
			label.setLayoutData( GridDataBuilder.swtDefaults().align( GridData.FILL, GridData.CENTER ).grab( true, true ).create() );
			label.setAlignment( SWT.CENTER );
			label.setText( "Partial index support is available as of MongoDB 3.2" );
			partialTab .setControl( comp );
		}

		jsonTab    = new TabItem( tabFolder, SWT.NONE );
		jsonTab    .setText( "JSON" );
		jsonTab    .setControl( buildJsonTab( tabFolder ) );

		// Added after the JSON tab, so when present Collation is the last tab. It adds nothing on
		// older servers.
		buildCollationTab(tabFolder);

		tabFolder.addSelectionListener( new t3.dataman.index.TabSelectionListener(this) );

		// lastAppliedTab starts as the first tab, the one created as "Fields".
		lastAppliedTab = tab;
		return tabFolder;
	}

	/**
	 * Lays out a three-column grid where each row is a caption, a control and a help toolbar. The
	 * content sits in a vertically scrolling pane whose minimum size is the content's preferred
	 * size, so a short window scrolls rather than squashing rows.
	 */
	protected Composite buildTextOptionsTab( final TabFolder parent )
	{
		final ScrolledComposite spane = new ScrolledComposite( parent, SWT.V_SCROLL );
		spane    .setLayoutData( GridDataBuilder.fillDefaults().align( GridData.FILL, GridData.FILL ).span( 1, 1 ).grab( true, true ).create() );

		final Composite composite = new Composite( spane, SWT.NONE );
		composite.setLayoutData( GridDataBuilder.fillDefaults().align( GridData.FILL, GridData.FILL ).grab( true, true ).create() );
		composite.setLayout( LayoutBuilder.fillDefaults().numColumns( 3 ).equalWidth( false ).create() );

		new Label( composite, SWT.NONE ).setText( "Index Version:" );

		indexVersionCombo = SwtUtils.createCombo( composite );
		indexVersionCombo .setLayoutData( GridDataBuilder.fillDefaults().align( GridData.FILL, GridData.FILL ).grab( true, false ).create() );
		// Item positions match text index versions: 0 is "(default)", 1 is version 1, 2 is version
		// 2, and 3 is version 3 when the server is at least 3.2. refreshFromModel relies on this
		// by calling select with the version number itself.
		indexVersionCombo .add( "(default)" );
		indexVersionCombo .add( "Version 1" );
		indexVersionCombo .add( "Version 2" );
		if  ( connection .isVersionAtLeast( 3, 2 ))
			indexVersionCombo .add( "Version 3" );

		indexVersionCombo  .select( 0 );
		indexVersionCombo  .addFocusListener( focusListener );
		indexVersionCombo  .addSelectionListener( new t3.dataman.index.TextIndexVersionListener(this) );

		SwtUtils.createToolBar( composite, "You can specify the version of your text index here.\nMongoDB 3.2 introduced version 3.", 400 );

		new Label( composite, SWT.NONE ).setText( "Default Language:" );

		defaultLanguageCombo = SwtUtils.createCombo( composite );
		defaultLanguageCombo.setLayoutData( GridDataBuilder.fillDefaults().align( GridData.FILL, GridData.CENTER ).grab( false, false ).create() );
		defaultLanguageCombo.add( "(default)" );
		// Item 0 is "(default)", so the display name of LANGUAGES[i] lands at combo index i+1.
		// refreshFromModel selects i+1 for the same reason.
		for ( Pair<String,String> entry : CollectionIndexes.LANGUAGES )
			defaultLanguageCombo.add( entry.getSecond() );
		defaultLanguageCombo.addFocusListener( focusListener );
		defaultLanguageCombo.addSelectionListener( new t3.dataman.index.DefaultLanguageListener(this) );

		SwtUtils.createToolBar( composite, "The default language for the indexed data is English.\nTo specify a different language, choose from these available languages.", 400 );

		new Label( composite, SWT.NONE ).setText( "Language Override:" );

		languageOverrideText = new Text( composite, SWT.BORDER );
		languageOverrideText.setLayoutData( GridDataBuilder.fillDefaults().align( GridData.FILL, GridData.CENTER ).grab( false, false ).create() );
		languageOverrideText.addFocusListener( focusListener );
		// Writes the raw text on every keystroke, so clearing the field stores an empty string
		// rather than null.
		languageOverrideText.addModifyListener( event -> model.setLanguageOverride( languageOverrideText.getText() ));

		SwtUtils.createToolBar( composite, "To use a field with a name other than \"language\" to specify the Language for a document, you can specify a language override when creating the index.", 400 );

		final Label labelWeights = new Label( composite, SWT.NONE );
		labelWeights.setText( "Field Weights:" );
		labelWeights.setLayoutData( GridDataBuilder.fillDefaults().align( GridData.FILL, SWT.TOP ).grab( false, false ).create() );

		// Fills the middle cell of the "Field Weights" row. The help toolbar that follows is
		// top-aligned with a 24x24 hint so it lines up with the caption rather than the table's
		// centre.
		buildWeightsTable( composite );

		SwtUtils.createToolBar( composite,
			"For a text index, the weight of an indexed field denotes the significance of the field relative to the other indexed fields.\nThe default weight is 1 for the indexed fields.\n\nWARNING\nChoose the weights carefully in order to prevent the need to reindex.", 400 )
			 .setLayoutData( GridDataBuilder.fillDefaults().align( GridData.FILL, SWT.TOP ).hint( 24, 24 ).grab( false, false ).create() );

		spane    .setContent( composite );
		spane    .setExpandHorizontal( true );
		spane    .setExpandVertical( true );
		// The minimum size is computed once, after all rows exist, so adding rows later would not
		// enlarge the scroll area.
		spane    .setMinSize ( composite.computeSize( SWT.DEFAULT, SWT.DEFAULT ) );

		return spane;
	}

	/**
	 * Uses a four-column grid: an empty indent label, a caption, an input and a help toolbar per
	 * row. Section headings ("2D:", "2D Sphere:", "Geo Haystack:") start rows of their own, either
	 * with a blank label spanning the other three columns or by spanning all four.
	 */
	protected Composite buildGeoOptionsTab( final TabFolder parent )
	{
		final ScrolledComposite spane = new ScrolledComposite( parent, SWT.V_SCROLL );
		spane    .setLayoutData( GridDataBuilder.fillDefaults().align( GridData.FILL, GridData.FILL ).span( 1, 1 ).grab( true, true ).create() );

		final Composite composite = new Composite( spane, SWT.NONE );
		composite.setLayout( LayoutBuilder.fillDefaults().numColumns( 4 ).equalWidth( false ).create() );

		new Label( composite, SWT.NONE ).setText( "2D:" );
		// Completes the "2D:" heading row by filling the remaining three columns, so the next
		// indent label starts a new row.
		new Label( composite, SWT.NONE ).setLayoutData( GridDataBuilder.fillDefaults().align( GridData.FILL, GridData.FILL ).span( 3, 1 ).grab( true, false ).create() );
		new Label( composite, SWT.NONE ); // indent
		new Label( composite, SWT.NONE ).setText( "Lower Bound:" );

		lowerBoundText = new Text( composite, SWT.BORDER );
		lowerBoundText.setLayoutData( GridDataBuilder.fillDefaults().align( GridData.FILL, GridData.FILL ).grab( true, false ).create() );
		lowerBoundText.addFocusListener( focusListener );
		// An empty field clears the lower bound to null. Otherwise an integer is stored as an
		// Integer and any other text is stored as the raw string: "-90" becomes the Integer -90,
		// while "-90.5" fails parseInt and is kept as the string "-90.5".
		lowerBoundText.addModifyListener( event -> {
			if ( !lowerBoundText.getText().isEmpty() ) {
				try {
					model.setMin( Integer.parseInt( lowerBoundText.getText() ));
				}
				catch ( NumberFormatException e ) {
					model.setMin( lowerBoundText.getText() );
				}
			}
			else {
				model.setMin( null );
			}
		});

		SwtUtils.createToolBar( composite, "By default, a 2d index assumes longitude and latitude and has boundaries of -180 inclusive and 180 non-inclusive. If documents contain coordinate data outside of the specified range, MongoDB returns an error.\nYou can build a 2d geospatial index with a location range other than the default by specifying a different lower and upper bound.", 400 );

		new Label( composite, SWT.NONE ); // indent
		new Label( composite, SWT.NONE ).setText( "Upper Bound:" );

		upperBoundText = new Text( composite, SWT.BORDER );
		upperBoundText.setLayoutData( GridDataBuilder.fillDefaults().align( GridData.FILL, GridData.FILL ).grab( true, false ).create() );
		upperBoundText.addFocusListener( focusListener );
		upperBoundText.addModifyListener( new t3.dataman.index.UpperBoundListener(this));

		SwtUtils.createToolBar( composite, "By default, a 2d index assumes longitude and latitude and has boundaries of -180 inclusive and 180 non-inclusive. If documents contain coordinate data outside of the specified range, MongoDB returns an error.\nYou can build a 2d geospatial index with a location range other than the default by specifying a different lower and upper bound.", 400 );

		new Label( composite, SWT.NONE ); // indent
		new Label( composite, SWT.NONE ).setText( "Bit Precision:" );

		bitPrecisionText = new Text( composite, SWT.BORDER );
		bitPrecisionText.setLayoutData( GridDataBuilder.fillDefaults().align( GridData.FILL, GridData.FILL ).grab( true, false ).create() );
		bitPrecisionText.addFocusListener( focusListener );
		bitPrecisionText.addModifyListener( new t3.dataman.index.BitPrecisionListener(this));

		SwtUtils.createToolBar( composite, "By default, a 2d index on legacy coordinate pairs uses 26 bits of precision, which is roughly equivalent to 60 centimeters of precision using the default range of -180 to 180. Precision is measured by the size in bits of the geohash values used to store location data. You can configure geospatial indexes with up to 32 bits of precision.", 400 );

		final Label label2DSphere = new Label( composite, SWT.NONE );
		label2DSphere.setText( "2D Sphere:" );
		label2DSphere.setLayoutData( GridDataBuilder.fillDefaults().align( GridData.FILL, GridData.FILL ).span( 4, 1 ).grab( true, false ).create() );

		new Label( composite, SWT.NONE ); // indent
		new Label( composite, SWT.NONE ).setText( "Index Version:" );

		sphereVersionCombo = SwtUtils.createCombo( composite );
		sphereVersionCombo.setLayoutData( GridDataBuilder.fillDefaults().align( GridData.FILL, GridData.FILL ).grab( true, false ).create() );
		sphereVersionCombo.add( "(default)" );
		sphereVersionCombo.add( "Version 1" );
		// Sphere version items are added by server version: "Version 2" only from 2.6 and "Version
		// 3" only from 3.2. An item's position equals its version number only when all the lower
		// items are present.
		if  ( connection .isVersionAtLeast( 2, 6 ))
			sphereVersionCombo.add( "Version 2" );
		if  ( connection .isVersionAtLeast( 3, 2 ))
			sphereVersionCombo.add( "Version 3" );

		sphereVersionCombo.select( 0 );
		sphereVersionCombo.addFocusListener( focusListener );
		sphereVersionCombo.addSelectionListener( new t3.dataman.index.SphereVersionListener(this));

		SwtUtils.createToolBar( composite, "Choose the version of the 2dsphere index. MongoDB 2.6 introduced version 2 of 2dsphere indexes. Version 2 is the default version of 2dsphere indexes created in MongoDB 2.6.", 400 );

		final Label labelBucketSize = new Label( composite, SWT.NONE );
		labelBucketSize.setText( "Geo Haystack:" );
		labelBucketSize.setLayoutData( GridDataBuilder.fillDefaults().align( GridData.FILL, GridData.FILL ).span( 4, 1 ).grab( true, false ).create() );

		new Label( composite, SWT.NONE ); // indent
		new Label( composite, SWT.NONE ).setText( "Bucket Size:" );

		bucketSizeText = new Text( composite, SWT.BORDER );
		bucketSizeText.setLayoutData( GridDataBuilder.fillDefaults().align( GridData.FILL, GridData.FILL ).grab( true, false ).create() );
		bucketSizeText.addFocusListener( focusListener );
		bucketSizeText.addModifyListener( new t3.dataman.index.BucketSizeListener(this));

		SwtUtils.createToolBar( composite, "You must specify the bucketSize option when creating a geoHaystack index. A bucketSize of 5 creates an index that groups location values that are within 5 units from a specified longitude and latitude. The bucketSize determines the granularity of the index.", 400 );

		spane    .setContent( composite );
		spane    .setExpandHorizontal( true );
		spane    .setExpandVertical( true );
		spane    .setMinSize ( composite.computeSize( SWT.DEFAULT, SWT.DEFAULT ) );

		return spane;
	}

	/**
	 * Ten columns hold five icon-and-text pairs: user, server, database, collection and index. The
	 * user pair starts excluded from layout, so without a user name it takes no space. Only the
	 * index label grabs extra width.
	 */
	protected void buildHeader( final Composite parent )
	{
		headerComposite = new Composite( parent, SWT.NONE );
		headerComposite.setLayoutData( GridDataBuilder.fillDefaults().align( GridData.FILL, GridData.FILL ).span( 1, 1 ).grab( true, false ).create() );
		headerComposite.setLayout( LayoutBuilder.fillDefaults().numColumns( 10 ).equalWidth( false ).spacing( 2, 0 ).margins( 0, 0 ).extendedMargins( 3, 3, 5, 0 ).create() );

		Label label = new Label( headerComposite, SWT.NONE );
		label.setImage( ImageCache.getImage( "/t3/utils/fc/connection/16x16/user.png" ));
		label.setLayoutData( GridDataBuilder.swtDefaults().exclude( true ).create() );

		userLabel = new Label( headerComposite, SWT.NONE );
		userLabel.setLayoutData( GridDataBuilder.swtDefaults().align( GridData.FILL, GridData.CENTER ).span( 1, 1 ).grab( false, false ).exclude( true ).create() );

		// getUserName returns an empty string rather than null when there is no connection or
		// user, so isEmpty is enough to decide whether the user pair is shown.
		if  ( !getUserName().isEmpty()) {
			( (GridData) label    .getLayoutData()).exclude = false;
			( (GridData) userLabel.getLayoutData()).exclude = false;
			userLabel.setText( getUserName() );
		}

		label = new Label( headerComposite, SWT.NONE );
		label.setImage( ImageCache.getImage( "/t3/utils/fc/connection/16x16/database_server.png" ));

		serverLabel = new Label( headerComposite, SWT.NONE );
		serverLabel.setLayoutData( GridDataBuilder.fillDefaults().align( GridData.FILL, GridData.CENTER ).span( 1, 1 ).grab( false, false ).create() );

		label = new Label( headerComposite, SWT.NONE );
		label.setImage( ImageCache.getImage( "/t3/utils/fc/connection/16x16/database.png" ));

		databaseLabel = new Label( headerComposite, SWT.NONE );
		databaseLabel.setLayoutData( GridDataBuilder.fillDefaults().align( GridData.FILL, GridData.CENTER ).span( 1, 1 ).grab( false, false ).create() );

		label = new Label( headerComposite, SWT.NONE );
		label.setImage( ImageCache.getImage( "/t3/utils/fc/connection/16x16/collection.png" ));

		collectionLabel = new Label( headerComposite, SWT.NONE );
		collectionLabel.setLayoutData( GridDataBuilder.fillDefaults().align( GridData.FILL, GridData.CENTER ).span( 1, 1 ).grab( false, false ).create() );

		label = new Label( headerComposite, SWT.NONE );
		label.setImage( ImageCache.getImage( "/t3/utils/fc/connection/16x16/index.png" ));

		indexLabel = new Label( headerComposite, SWT.NONE );
		indexLabel.setLayoutData( GridDataBuilder.fillDefaults().align( GridData.FILL, GridData.CENTER ).span( 1, 1 ).grab( true, false ).create() );
	}

	/**
	 * Fills the header with the server address, database, collection and index name, and records
	 * the database and collection for getDatabase, getCollection and getColor. The header is laid
	 * out again because label widths changed. It also starts the schema scan, so it must run after
	 * construction, once the connection is known.
	 */
	public void setIndexInfo( final String databaseName, final String collectionName, final String name )
	{
		this.databaseName = databaseName;
		this.collectionName  = collectionName;

		serverLabel    .setText( connection.getServerAddress().toShortString() );
		databaseLabel  .setText( databaseName );
		collectionLabel.setText( collectionName );

		indexLabel.setText ( name );

		headerComposite.layout( true, true );

		// The note label exists only when the partial tab was built on a 3.2+ server.
		if  ( partialNoteLabel != null )
			partialNoteLabel .setText( "Partial indices only index the documents in a collection that meet the filter expression entered below.\nPartial indices and the sparse option (see Fields tab) are mutually exclusive." );

		// The collection's fields for the field choosers arrive through schemaScanDone.
		new ComparisonLoaderImpl().scanSchema( connection, databaseName, collectionName, 100, this );
	}

	/**
	 * Adds a Collation tab only when the connection reports 3.4 compatibility. Otherwise it
	 * returns before creating anything, leaving collationGui empty. Panel changes flow straight
	 * into the model: the Optional BasicDBObject is mapped through an identity function to satisfy
	 * the Optional BSONObject parameter type, and an empty Optional is passed on as empty.
	 */
	private void buildCollationTab(TabFolder parent) {
		if (!connection.isCompatibilityAtLeast(3, 4)) {
			return;
		}

		final TabItem collationTab = new TabItem( parent, SWT.NONE );
		collationTab.setText( "Collation" );

		final ScrolledComposite composite = new ScrolledComposite( parent, SWT.V_SCROLL );
		composite.setLayoutData( GridDataBuilder.fillDefaults().align( GridData.FILL, GridData.FILL ).span( 1, 1 ).grab( true, true ).create() );

		collationGui = Optional.of( new ActionPanel(this, composite, SWT.NONE));
		final CollationPanel panel = collationGui.get();
		panel.setLayoutData( GridDataBuilder.fillDefaults().align( GridData.FILL, GridData.FILL ).grab( true, true ).create() );
		panel.addChangeListener((Consumer<Optional<BasicDBObject>>) doc -> model.setCollation(doc.map((Function<BasicDBObject, BSONObject>) object -> object)));

		// The scrolled composite must own the panel as its content before the minimum size is
		// taken from the panel's preferred size.
		composite.setContent(panel);

		composite.setExpandHorizontal( true );
		composite.setExpandVertical( true );

		composite.setMinSize ( panel.computeSize( SWT.DEFAULT, SWT.DEFAULT ) );

		collationTab.setControl( composite );
	}

	/**
	 * The fields table sits in a scrolling pane, and the Index Options group is added below it
	 * directly in the outer composite, outside the scroll area, so the options stay visible
	 * however long the field list grows.
	 */
	protected Composite buildFieldsTab( final TabFolder parent )
	{
		Composite composite = new Composite( parent, SWT.NONE );
		composite.setLayoutData( GridDataBuilder.fillDefaults().align( GridData.FILL, GridData.FILL ).span( 1, 1 ).grab( true, true ).create() );
		composite.setLayout( PopupUtils.createGridLayout( 1 ) );

		final ScrolledComposite spane = new ScrolledComposite( composite, SWT.V_SCROLL );
		spane.setLayoutData( GridDataBuilder.fillDefaults().align( GridData.FILL, GridData.FILL ).span( 1, 1 ).grab( true, true ).create() );

		final Composite panel = new Composite( spane, SWT.NONE );
		panel.setLayout( LayoutBuilder.fillDefaults().numColumns( 1 ).equalWidth( false ).create() );
		panel.setLayoutData( GridDataBuilder.fillDefaults().align( GridData.FILL, GridData.FILL ).grab( true, true ).create() );

		Label label = new Label( panel, SWT.NONE );
		label.setText( "Indexed Fields:" );
		label.setLayoutData( GridDataBuilder.fillDefaults().align( GridData.FILL, GridData.CENTER ).grab( false, false ).create() );

		buildFieldsTable( panel );

		spane    .setContent( panel );
		spane    .setExpandHorizontal( true );
		spane    .setExpandVertical( true );
		spane    .setMinSize ( panel.computeSize( SWT.DEFAULT, SWT.DEFAULT ) );

		buildIndexOptions( composite );

		return composite;
	}

	/**
	 * Uses a two-column container with the table on the left and a vertical button bar on the
	 * right. A TableColumnLayout with weights 6 and 4 gives the Field column 60% of the table
	 * width and Index Type 40%, recomputed as the table resizes.
	 */
	protected void buildFieldsTable( final Composite parent )
	{
		Composite container = new Composite( parent, SWT.NONE );
		container.setLayoutData( GridDataBuilder.fillDefaults().align( GridData.FILL, GridData.FILL ).grab( true, true ).create() );
		container.setLayout( PopupUtils.createGridLayout( 2 ) );

		Composite panel = new Composite( container, SWT.NONE );
		panel.setLayoutData( GridDataBuilder.fillDefaults().align( GridData.FILL, GridData.FILL ).grab( true, true ).create() );
		fieldsTable = new Table( panel, SWT.BORDER | SWT.FULL_SELECTION | SWT.V_SCROLL );
		fieldsTable.setHeaderVisible( true );
		fieldsTable.setLinesVisible( true );
		TableColumn c1 = new TableColumn( fieldsTable, SWT.NONE );
		c1.setText( "Field" );
		TableColumn c2 = new TableColumn( fieldsTable, SWT.NONE );
		c2.setText( "Index Type" );

		TableColumnLayout tcl = new TableColumnLayout();
		tcl.setColumnData( c1, new ColumnWeightData( 6 ) );
		tcl.setColumnData( c2, new ColumnWeightData( 4 ) );
		panel.setLayout( tcl );

		/*
		 *  Add a table viewer to display the fields table.
		 */

		fieldsViewer = new ActionTableViewer( fieldsTable );
		TableViewerColumn nameColumn  = new TableViewerColumn( fieldsViewer, c1 );
		TableViewerColumn orderColumn = new TableViewerColumn( fieldsViewer, c2 );

		nameColumn .setLabelProvider( new t3.dataman.index.NameColumnLabelProvider(this));
		orderColumn.setLabelProvider( new t3.dataman.index.SortOrderLabelProvider(this));
		
		nameColumn .setEditingSupport( new t3.dataman.index.DocumentNameEditor(fieldsViewer) );
		// Turns the chosen direction into the stored key value: "ascending" becomes 1,
		// "descending" becomes -1, and any other choice such as "text" is stored as the string
		// itself. It then keeps the weights list in step. For example, changing field "title" from
		// ascending to "text" stores "text" and adds a weight for "title", while changing it back
		// removes that weight.
		orderColumn.setEditingSupport( new t3.dataman.index.IndexDirectionEditingSupport(fieldsViewer, (node, newValue) -> {
			final Object oldValue = node.getValue();
			if ( newValue.equals( "ascending" ))
				node.setValue( 1 );
			else if ( newValue.equals( "descending" ))
				node.setValue( -1 );
			else node.setValue( newValue );

			// oldValue was captured before setValue, so this compares the type the field had
			// before the edit with the new one.
			if ( oldValue.equals( "text" )) {
				if ( !newValue.equals( "text" )) {
					model.removeWeightByName( node.getPath() );
					refreshWeightsTable();
				}
			}
			else if ( newValue.equals( "text" )) {
				model.setWeight( node.getPath() );
				refreshWeightsTable();
			}
		}));

		TableViewerFocusCellManager focusCellManager = new TableViewerFocusCellManager(
			fieldsViewer, new FocusCellColorHighlighter( fieldsViewer ) );

		fieldsViewer.setFocusCellManager( focusCellManager );

		ActivationStrategy activationStrategy = new ActivationStrategy(fieldsViewer);

		TableViewerEditor.create (
			fieldsViewer, focusCellManager, activationStrategy, 40
		);

		// ArrayContentProvider shows the model's key collection directly, so model changes appear
		// only after refresh or a new setInput.
		fieldsViewer.setContentProvider( new ArrayContentProvider() );
		fieldsViewer.setInput( model.getKeyFields() );
		Menu menu = new Menu( fieldsTable );
		fieldsTable.setMenu( menu );
		menu.addMenuListener( new t3.dataman.index.RemoveFieldMenu(this, menu));

		fieldsTable.addKeyListener( new t3.dataman.index.DeleteFieldKeyListener(this) );
		fieldsTable.addFocusListener( focusListener );

		// Drag and drop both use plain text transfer with move, copy and default operations.
		int operations = DND.DROP_MOVE | DND.DROP_COPY | DND.DROP_DEFAULT;
		Transfer[] transferTypes =  new Transfer[] { TextTransfer.getInstance() };

		fieldsViewer .addDragSupport( operations, transferTypes, new t3.dataman.index.FieldDragSource(this));
		fieldsViewer .addDropSupport( operations, transferTypes, new t3.dataman.index.FieldDropAdapter(this, fieldsViewer));

		Composite bar = new Composite( container, SWT.NONE );
		bar.setLayoutData( GridDataBuilder.fillDefaults().align( GridData.FILL, GridData.FILL ).grab( false, true ).create() );
		bar.setLayout( LayoutBuilder.fillDefaults().numColumns( 1 ).spacing( 5, 2 ).extendedMargins( 0, 0, 0, 0 ).margins( 0, 0 ).create() );

		addFieldButton = new Button( bar, SWT.PUSH );
		addFieldButton.setText( "Add Field(s)..." );
		addFieldButton.setLayoutData( GridDataBuilder.fillDefaults().align( GridData.FILL, GridData.FILL ).grab( true, false ).create() );
		addFieldButton.setAlignment( SWT.CENTER );
		addFieldButton.addSelectionListener( new t3.dataman.index.AddFieldsAction(this) );

		removeFieldButton = new Button( bar, SWT.PUSH );
		removeFieldButton.setText( "Remove Field" );
		removeFieldButton.setLayoutData( GridDataBuilder.fillDefaults().align( GridData.FILL, GridData.FILL ).grab( true, false ).create() );
		removeFieldButton.setAlignment( SWT.CENTER );
		removeFieldButton.addSelectionListener( new t3.dataman.index.RemoveFieldButtonAction(this) );

		moveUpFieldButton = new Button( bar, SWT.PUSH );
		moveUpFieldButton.setText( "Move Up" );
		moveUpFieldButton.setAlignment( SWT.CENTER );
		moveUpFieldButton.setLayoutData( GridDataBuilder.fillDefaults().align( GridData.FILL, GridData.FILL ).grab( true, false ).create() );
		moveUpFieldButton.addSelectionListener( new t3.dataman.index.MoveFieldUpAction(this) );

		moveDownFieldButton = new Button( bar, SWT.PUSH );
		moveDownFieldButton.setText( "Move Down" );
		moveDownFieldButton.setLayoutData( GridDataBuilder.fillDefaults().align( GridData.FILL, GridData.FILL ).grab( true, false ).create() );
		moveDownFieldButton.setAlignment( SWT.CENTER );
		moveDownFieldButton.addSelectionListener( new t3.dataman.index.MoveFieldDownAction(this) );
	}

	/**
	 * With exactly one weight, the viewer's input is reassigned from getWeightFields. With any
	 * other count, including zero, the viewer only refreshes against the input it already holds.
	 */
	protected void refreshWeightsTable()
	{
		final Collection<DocumentNode> weightsView = model.getWeightFields();

		if  ( weightsView.size() == 1 )
			weightsViewer.setInput( weightsView );
		else weightsViewer.refresh( true );
	}

	/**
	 * Mirrors buildFieldsTable for text index weights, with two differences: the table allows only
	 * single selection, and only the Weight column has editing support, so field names cannot be
	 * renamed here.
	 */
	protected void buildWeightsTable( final Composite parent )
	{
		Composite container = new Composite( parent, SWT.NONE );
		container.setLayoutData( GridDataBuilder.fillDefaults().align( GridData.FILL, GridData.FILL ).grab( true, true ).create() );
		container.setLayout( PopupUtils.createGridLayout( 2 ) );

		Composite panel = new Composite( container, SWT.NONE );
		panel.setLayoutData( GridDataBuilder.fillDefaults().align( GridData.FILL, GridData.FILL ).grab( true, true ).create() );
		weightsTable = new Table( panel, SWT.BORDER | SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.SINGLE );
		weightsTable.setHeaderVisible( true );
		weightsTable.setLinesVisible( true );

		TableColumn c1 = new TableColumn( weightsTable, SWT.NONE );
		c1.setText( "Field" );
		TableColumn c2 = new TableColumn( weightsTable, SWT.NONE );
		c2.setText( "Weight" );

		TableColumnLayout tcl = new TableColumnLayout();
		tcl.setColumnData( c1, new ColumnWeightData( 6 ) );
		tcl.setColumnData( c2, new ColumnWeightData( 4 ) );

		panel.setLayout( tcl );

		weightsViewer = new ActionTableViewer( weightsTable );
		TableViewerColumn nameColumn  = new TableViewerColumn( weightsViewer, c1 );
		TableViewerColumn orderColumn = new TableViewerColumn( weightsViewer, c2 );

		nameColumn .setLabelProvider( new t3.dataman.index.NameLabelProvider(this));
		orderColumn.setLabelProvider( new t3.dataman.index.ValueLabelProvider(this));

		orderColumn.setEditingSupport( new t3.dataman.index.IndexValueEditingSupport(weightsViewer) );

		TableViewerFocusCellManager focusCellManager = new TableViewerFocusCellManager(
			weightsViewer, new FocusCellColorHighlighter( weightsViewer ) );

		weightsViewer.setFocusCellManager( focusCellManager );

		ActivationStrategy activationStrategy = new ActivationStrategy(weightsViewer);

		TableViewerEditor.create (
			weightsViewer, focusCellManager, activationStrategy, 40
		);

		weightsViewer.setContentProvider( new ArrayContentProvider() );
		weightsViewer.setInput( model.getWeightFields() );

		weightsTable.addFocusListener( focusListener );
		weightsTable.addKeyListener( new t3.dataman.index.DeleteWeightKeyListener(this) );

		Menu menu = new Menu( weightsTable );
		weightsTable.setMenu( menu );
		menu.addMenuListener( new t3.dataman.index.RemoveWeightMenu(this, menu));

		Composite bar = new Composite( container, SWT.NONE );
		bar.setLayoutData( GridDataBuilder.fillDefaults().align( GridData.FILL, GridData.FILL ).grab( false, true ).create() );
		bar.setLayout( LayoutBuilder.fillDefaults().numColumns( 1 ).spacing( 5, 2 ).extendedMargins( 0, 0, 0, 0 ).margins( 0, 0 ).create() );

		addWeightButton = new Button( bar, SWT.PUSH );
		addWeightButton.setText( "Add Weight(s)..." );
		addWeightButton.setLayoutData( GridDataBuilder.fillDefaults().align( GridData.FILL, GridData.FILL ).grab( true, false ).create() );
		addWeightButton.setAlignment( SWT.CENTER );
		addWeightButton.addSelectionListener( new t3.dataman.index.AddAllTextFieldsAction(this) );

		removeWeightButton = new Button( bar, SWT.PUSH );
		removeWeightButton.setText( "Remove Weight" );
		removeWeightButton.setLayoutData( GridDataBuilder.fillDefaults().align( GridData.FILL, GridData.FILL ).grab( true, false ).create() );
		removeWeightButton.setAlignment( SWT.CENTER );
		removeWeightButton.addSelectionListener( new t3.dataman.index.RemoveWeightButtonAction(this) );

		moveUpWeightButton = new Button( bar, SWT.PUSH );
		moveUpWeightButton.setText( "Move Up" );
		moveUpWeightButton.setAlignment( SWT.CENTER );
		moveUpWeightButton.setLayoutData( GridDataBuilder.fillDefaults().align( GridData.FILL, GridData.FILL ).grab( true, false ).create() );
		moveUpWeightButton.addSelectionListener( new t3.dataman.index.MoveWeightUpAction(this) );

		moveDownWeightButton = new Button( bar, SWT.PUSH );
		moveDownWeightButton.setText( "Move Down" );
		moveDownWeightButton.setLayoutData( GridDataBuilder.fillDefaults().align( GridData.FILL, GridData.FILL ).grab( true, false ).create() );
		moveDownWeightButton.setAlignment( SWT.CENTER );
		moveDownWeightButton.addSelectionListener( new t3.dataman.index.MoveWeightDownAction(this) );
	}

	/**
	 * A four-column group holds one small composite per option, each pairing a checkbox with its
	 * help toolbar. Every checkbox reports to its own option listener, to the shared focus
	 * listener and to showStagesAction. The expire row spans all four columns and nests the
	 * background option at its right end.
	 */
	protected void buildIndexOptions( final Composite parent )
	{
		Group panel = new Group( parent, SWT.SHADOW_NONE );
		panel.setText( "Index Options" );
		panel.setLayoutData( GridDataBuilder.fillDefaults().align( GridData.FILL, GridData.FILL ).grab( true, false ).create() );
		panel.setLayout( LayoutBuilder.fillDefaults().numColumns( 4 ).equalWidth( false ).spacing( 20, 5 ).create() );

		Composite control = new Composite( panel, SWT.NONE );
		control.setLayoutData( GridDataBuilder.fillDefaults().align( GridData.FILL, GridData.CENTER ).grab( false, false ).create() );
		control.setLayout( LayoutBuilder.fillDefaults().numColumns( 2 ).spacing( 2, 5 ).extendedMargins( 0, 0, 0, 0 ).margins( 0, 0 ).create() );

		uniqueButton = SwtUtils.createCheckbox( control );
		uniqueButton .setText ( "Unique" );
		uniqueButton .setLayoutData( GridDataBuilder.fillDefaults().align( GridData.FILL, GridData.CENTER ).grab( false, false ).create() );
		uniqueButton .addSelectionListener( new t3.dataman.index.UniqueOptionListener(this) );
		uniqueButton .addFocusListener( focusListener );
		uniqueButton .addSelectionListener( showStagesAction );
		SwtUtils.createToolBar( control, "Set this if you want to create a unique index.\nA unique index will prevent the insertion of documents where the index key(s) match(es) an already existing value in the collection.\n\nThe unique constraint is often combined with the sparse option.", 400 );

		control = new Composite( panel, SWT.NONE );
		control.setLayoutData( GridDataBuilder.fillDefaults().align( GridData.FILL, GridData.CENTER ).grab( false, false ).create() );
		control.setLayout( PopupUtils.createGridLayout( 2 ) );

		sparseButton = SwtUtils.createCheckbox( control );
		sparseButton .setText ( "Sparse" );
		sparseButton .addSelectionListener( new t3.dataman.index.SparseOptionListener(this));
		sparseButton .addFocusListener( focusListener );
		sparseButton .addSelectionListener( showStagesAction );
		SwtUtils.createToolBar( control, "Set this if you want to create a sparse index.\nSparse indexes omit references to documents that do not include the indexed field.\nFor fields that are only present in some documents, sparse indexes may provide significant space savings.", 400 );

		control = new Composite( panel, SWT.NONE );
		control.setLayoutData( GridDataBuilder.fillDefaults().align( GridData.FILL, GridData.CENTER ).grab( false, false ).create() );
		control.setLayout( PopupUtils.createGridLayout( 2 ) );

		dropDuplicatesButton = SwtUtils.createCheckbox( control );
		dropDuplicatesButton.setText( "Drop Duplicates" );
		dropDuplicatesButton.setLayoutData( GridDataBuilder.fillDefaults().align( GridData.FILL, GridData.CENTER ).grab( false, false ).create() );
		dropDuplicatesButton.addSelectionListener( new t3.dataman.index.DropDuplicatesListener(this));
		// Enabled only for servers older than 3.0. setEnabledState repeats this condition, so
		// re-enabling the editor never turns the option on for newer servers.
		dropDuplicatesButton.setEnabled( !connection.isVersionAtLeast( 3, 0 ) );
		dropDuplicatesButton.addFocusListener( focusListener );
		dropDuplicatesButton.addSelectionListener( showStagesAction );
		SwtUtils.createToolBar( control, "Set this if you want to force MongoDB to create a unique index by deleting documents with duplicate values when building the index.\n\nWARNING\nSetting this option may delete data from your database. Use with extreme caution.\n\nOnly available prior to MongoDB 3.0", 400 );

		control = new Composite( panel, SWT.NONE );
		control.setLayoutData( GridDataBuilder.fillDefaults().align( GridData.FILL, GridData.CENTER ).span( 4, 1 ).grab( true, false ).create() );
		control.setLayout( PopupUtils.createGridLayout( 5 ) );

		expireAfterButton = SwtUtils.createCheckbox( control );
		expireAfterButton.setText( "Expire After" );
		expireAfterButton.addFocusListener( focusListener );
		expireAfterButton.addSelectionListener( new t3.dataman.index.ExpireAfterOptionListener(this));
		expireAfterButton.addFocusListener( focusListener );
		expireAfterButton.addSelectionListener( showStagesAction );

		expireSecondsText = new Text( control, SWT.BORDER );
		// The width hint of five line heights, unscaled for display scaling, sizes the box to a
		// few digits rather than letting it stretch.
		expireSecondsText.setLayoutData( GridDataBuilder.fillDefaults().align( GridData.FILL, GridData.FILL ).grab( false, false )
			.hint( SwtUtils.unscaleY( expireSecondsText.getLineHeight() ) * 5, SWT.DEFAULT ).create() );

		expireSecondsText.addFocusListener( focusListener );
		// Stores seconds only when the whole text parses as an int: "3600" stores 3600, while "1h"
		// or an empty field stores null. The Expire After checkbox is not consulted here.
		expireSecondsText.addModifyListener( event -> {
			try {
				final int seconds = Integer.parseInt( expireSecondsText.getText() );
				model.setExpireAfterSeconds( seconds );
			}
			catch ( NumberFormatException e ) {
				model.setExpireAfterSeconds( null );
			}
		});

		expireSecondsText.addFocusListener( focusListener );

		secondsLabel = new Label( control, SWT.NONE );
		secondsLabel .setText ( "Seconds" );

		SwtUtils.createToolBar( control, "TTL indexes are special indexes that MongoDB can use to automatically remove documents from a collection after a certain amount of time.\nSpecify the time to live in seconds that documents should remain in the collection for.\nThe indexed field must be a date type.", 400 );

		// Reassigns control to a new child of the expire row; the right-aligned, width-grabbing
		// sub composite below pushes Create In Background to the right edge of that row.
		control = new Composite( control, SWT.NONE );
		control.setLayoutData( GridDataBuilder.fillDefaults().align( GridData.FILL, GridData.CENTER ).grab( true, false ).create() );
		control.setLayout( PopupUtils.createGridLayout( 1 ));

			Composite sub = new Composite( control, SWT.NONE );
			sub.setLayoutData( GridDataBuilder.fillDefaults().align( SWT.RIGHT, GridData.CENTER ).grab( true, false ).create() );
			sub.setLayout( PopupUtils.createGridLayout( 2 ) );

			createInBackgroundButton = SwtUtils.createCheckbox( sub );
			createInBackgroundButton .setText ( "Create In Background" );
			createInBackgroundButton .setLayoutData( GridDataBuilder.fillDefaults().align( SWT.LEFT, GridData.CENTER ).grab( false, false ).create() );
			createInBackgroundButton .addSelectionListener( new t3.dataman.index.CreateInBackgroundListener(this) );
			createInBackgroundButton .addFocusListener( focusListener );
			createInBackgroundButton .addSelectionListener( showStagesAction );
			SwtUtils.createToolBar( sub, "Set this if you want to create the index in the background.\nBy default, MongoDB builds indexes in the foreground, which prevents all read and write operations to the database while the index builds. Background index construction allows read and write operations to continue while building the index.\n\nBackground index builds take longer to complete and result in an index that is initially larger, or less compact, than an index built in the foreground. Over time, the compactness of indexes built in the background will approach foreground-built indexes.", 400 );
	}

	/**
	 * Replaces whatever status widget is shown with an indeterminate progress bar, hinted to 150
	 * pixels wide. The status composite is laid out again so the new child gets its size.
	 */
	final void showProgress() {
		statusWidget.dispose();
		final ProgressBar progress = new ProgressBar( progressHolder, SWT.HORIZONTAL|SWT.INDETERMINATE );
		progress  .setLayoutData( GridDataBuilder.fillDefaults().align( GridData.FILL, GridData.CENTER ).hint( 150, SWT.DEFAULT ).grab( false, false ).create() );
		statusWidget = progress;

		statusComposite.layout( true, true );
	}

	/**
	 * Swaps the status widget for a tick icon. It is called by onIndexCreated.
	 */
	private void showSuccessIcon()
	{
		statusWidget.dispose();

		Label label = new Label( progressHolder, SWT.NONE );
		label.setImage( ImageCache.getImage( "/t3/utils/fc/16x16/tick.png" ));

		statusWidget = label;
		statusComposite.layout( true, true );
	}

	/**
	 * Swaps the status widget for an error icon. It is called by onIndexError.
	 */
	private void showErrorIcon()
	{
		statusWidget.dispose();

		Label label = new Label( progressHolder, SWT.NONE );
		label.setImage( ImageCache.getImage( "/t3/utils/fc/16x16/error.png" ));

		statusWidget = label;
		statusComposite.layout( true, true );
	}

	/**
	 * Uses four columns: Validate JSON and Revert Manual Changes (both hidden at first), a spacer
	 * that grabs the spare width, and the create button pushed to the right edge.
	 */
	protected void buildButtons( final Composite parent )
	{
		buttonBar = new Composite( parent, SWT.NONE );
		buttonBar .setLayoutData( GridDataBuilder.fillDefaults().align( GridData.FILL, GridData.FILL ).grab( true, false ).create() );
		buttonBar .setLayout( LayoutBuilder.fillDefaults().numColumns( 4 ).equalWidth( false ).create() );

		validateButton = new Button( buttonBar, SWT.PUSH );
		validateButton.setText( "Validate JSON" );
		validateButton.setVisible( false );
		validateButton.addFocusListener( focusListener );
		validateButton.addSelectionListener( new t3.dataman.index.ValidateJsonListener(this) );

		// Starts hidden and disabled. refreshDefinitionsView disables it again each time the
		// editors are re-rendered from the model.
		revertButton = new Button( buttonBar, SWT.PUSH );
		revertButton.setText( "Revert Manual Changes" );
		revertButton.setVisible( false );
		revertButton.setEnabled( false );
		revertButton.addFocusListener( new t3.dataman.index.FocusRefreshListener(this));
		revertButton.addSelectionListener( new t3.dataman.index.RevertDefinitionsListener(this));

		final Label spacer = new Label( buttonBar, SWT.NONE );
		spacer.setLayoutData( GridDataBuilder.fillDefaults().align( GridData.FILL, GridData.CENTER ).grab( true, false ).create() );

		createButton = new Button( buttonBar, SWT.PUSH );
		createButton .setText ( isNew ? CREATE_INDEX_LABEL : RECREATE_INDEX_LABEL );
		createButton .addFocusListener( focusListener );
		createButton .addSelectionListener( new t3.dataman.index.BuildIndexListener(this) );
	}

	/**
	 * Renders keys and options with the app's simple multiline JSON codec into the two editors.
	 * The rendered text becomes the new baseline, so isModified is false right afterwards and
	 * revert is disabled until the text changes.
	 */
	protected void refreshDefinitionsView()
	{
		final ValueAdapter adapter = appWindow.app.getOptions();

		String fields  = adapter.getCodecFor( OutputFormat .JSON_SIMPLE_MULTILINE ).encode( model .getKeys(), DumpOption.NONE ).text;
		String options = adapter.getCodecFor( OutputFormat .JSON_SIMPLE_MULTILINE ).encode( model .getOptions(), DumpOption.NONE ).text;

		fieldsEditor .setText( fields );
		optionsEditor.setText( options );

		originalFields  = fields;
		originalOptions = options;

		revertButton .setEnabled( false );
	}

	/**
	 * If the options hold an object child named partialFilterExpression, the checkbox is checked
	 * and the editor is enabled and filled with that filter as multiline JSON. Otherwise both are
	 * turned off and the editor keeps its previous text. It reads partialCheckbox directly, so it
	 * is usable only where the partial tab was built (3.2+).
	 */
	protected void populatePartialFilter() {
		final ValueAdapter adapter = appWindow.app.getOptions();
		DocumentNode docNode = model .getOptions() .getChild( PARTIAL_FILTER_FIELD );

		if  ( !( docNode instanceof ObjectNode ))  {
			partialCheckbox     .setSelection( false );
			partialFilterEditor .setEnabled( false );
		}
		else {
			partialCheckbox     .setSelection( true );
			partialFilterEditor .setEnabled( true );

			RootDocument filter = new RootDocument( (ObjectNode) docNode );
			partialFilterEditor.setText( adapter.getCodecFor( OutputFormat .JSON_SIMPLE_MULTILINE ).encode( filter, DumpOption.NONE ).text );
		}
	}

	/**
	 * Returns true only when the user picks the first button, "Drop and Re-create Index" (index
	 * 0). Cancel or any other result returns false.
	 */
	protected boolean confirmRebuild()
	{
		return Dialogs.showButtons(
			getShell(), "Modify Index",
			"MongoDB indices cannot be modified directly.\n\nTo modify an existing index, the index needs to be first dropped and then rebuilt from scratch.\n\nCaution: If the index build then fails, the original index will still have been dropped.\n\nDo you want to proceed?",
			5, new String[] { "Drop and Re-create Index", "Cancel" }, 0
		) == 0;
	}

	/**
	 * Uses two columns: progressHolder on the left for the status icon or progress bar, and
	 * statusLabel on the right taking the spare width. The blank label created here is the initial
	 * statusWidget that the show methods later dispose.
	 */
	protected Composite buildStatusBar( final Composite parent )
	{
		statusComposite = new Composite( parent, SWT.BORDER );
		statusComposite.setLayoutData( GridDataBuilder.fillDefaults().align( GridData.FILL, GridData.FILL ).span( 1, 1 ).grab( true, false ).create() );
		statusComposite.setLayout( LayoutBuilder.fillDefaults().numColumns( 2 ).equalWidth( false ).spacing( 5, 0 ).margins( 0, 0 ).extendedMargins( 3, 3, 2, 2 ).create() );

		progressHolder = new Composite( statusComposite, SWT.NONE );
		progressHolder.setLayoutData( GridDataBuilder.fillDefaults().align( GridData.FILL, GridData.CENTER ).grab( false, false ).create() );
		progressHolder.setLayout( PopupUtils.createGridLayout( 1 ) );

		statusWidget = new Label( progressHolder, SWT.NONE );

		statusLabel   = new Label( statusComposite, SWT.NONE );
		statusLabel .setLayoutData( GridDataBuilder.fillDefaults().align( GridData.FILL, GridData.FILL ).span( 1, 1 ).grab( true, false ).create() );

		return statusComposite;
	}

	/**
	 * Stacks the enable checkbox, a wrapping note (its text is set later by setIndexInfo), a
	 * caption and a filter editor seeded with an empty object, so an unchecked-then-checked filter
	 * starts as valid JSON.
	 */
	private Composite buildPartialIndexTab( final Composite parent )
	{
		Composite panel = new Composite( parent, SWT.NONE );
		panel.setLayout( LayoutBuilder.fillDefaults().numColumns( 1 ).equalWidth( false ).create() );

		partialCheckbox = SwtUtils.createCheckbox( panel );
		partialCheckbox.setText( "Create partial index" );
		partialCheckbox.addSelectionListener( new t3.dataman.index.PartialIndexListener(this));
		partialCheckbox.addFocusListener( focusListener );
		partialCheckbox.addSelectionListener( showStagesAction );

		partialNoteLabel = new Label( panel, SWT.WRAP );
		partialNoteLabel.setLayoutData( GridDataBuilder.swtDefaults().grab( true, false ).create() );

		new Label( panel, SWT.NONE ).setText( "Filter Expression:" );
		partialFilterEditor = new CodeEditor( panel, SWT.NONE, 25 );
		partialFilterEditor.addTextFocusListener( focusListener );
		partialFilterEditor.setLayoutData( GridDataBuilder.fillDefaults().align( GridData.FILL, GridData.FILL ).grab( true, true ).create() );
		partialFilterEditor.setText( "{\n}" );

		return panel;
	}

	/**
	 * True when either editor differs from its baseline. Adding a single space to the options text
	 * makes this true until refreshDefinitionsView or applyDefinitions resets the baseline.
	 */
	final boolean isModified() {
		return !( optionsEditor.getText().equals( originalOptions ) && fieldsEditor.getText().equals( originalFields ) );
	}

	/**
	 * Stacks two code editors, one for keys and one for options. Each has its own modify listener,
	 * which is how edits in either editor get noticed.
	 */
	private Composite buildJsonTab( final Composite parent )
	{
		final Composite panel = new Composite( parent, SWT.NONE );
		panel.setLayout( LayoutBuilder.fillDefaults().numColumns( 1 ).equalWidth( false ).create() );

		new Label( panel, SWT.NONE ).setText( "Fields:" );
		fieldsEditor = new CodeEditor( panel, SWT.NONE, 25 );
		fieldsEditor.addTextFocusListener( focusListener );
		fieldsEditor.addTextModifyListener( new t3.dataman.index.FieldsEditorModifyListener(this));
		fieldsEditor.setLayoutData( GridDataBuilder.fillDefaults().align( GridData.FILL, GridData.FILL ).grab( true, true ).create() );

		new Label( panel, SWT.NONE ).setText( "Index Options:" );
		optionsEditor = new CodeEditor( panel, SWT.NONE, 25 );
		optionsEditor.addTextFocusListener( focusListener );
		optionsEditor.addTextModifyListener( new t3.dataman.index.OptionsEditorModifyListener(this));
		optionsEditor.setLayoutData( GridDataBuilder.fillDefaults().align( GridData.FILL, GridData.FILL ).grab( true, true ).create() );

		return panel;
	}

	/**
	 * Enables or disables the form editing controls together. It leaves alone the JSON editors,
	 * the partial tab, the collation panel and the text index version combo.
	 */
	void setEnabledState( final boolean enabled )
	{
		createButton   .setEnabled( enabled );
		nameText       .setEnabled( enabled );
		fieldsTable    .setEnabled( enabled );
		uniqueButton   .setEnabled( enabled );
		sparseButton   .setEnabled( enabled );
		dropDuplicatesButton .setEnabled( enabled && !connection.isVersionAtLeast( 3, 0 ) );
		expireAfterButton.setEnabled( enabled );
		expireSecondsText.setEnabled( enabled );
		secondsLabel   .setEnabled( enabled );
		createInBackgroundButton.setEnabled( enabled );
		addFieldButton .setEnabled( enabled );
		removeFieldButton.setEnabled( enabled );
		moveUpFieldButton.setEnabled( enabled );
		moveDownFieldButton.setEnabled( enabled );
		defaultLanguageCombo.setEnabled( enabled );
		languageOverrideText.setEnabled( enabled );
		weightsTable   .setEnabled( enabled );
		addWeightButton.setEnabled( enabled );
		removeWeightButton.setEnabled( enabled );
		moveUpWeightButton.setEnabled( enabled );
		moveDownWeightButton.setEnabled( enabled );
		lowerBoundText .setEnabled( enabled );
		upperBoundText .setEnabled( enabled );
		bitPrecisionText.setEnabled( enabled );
		sphereVersionCombo.setEnabled( enabled );
		bucketSizeText.setEnabled( enabled );
	}

	/**
	 * Adds one indexed field with the given type or direction. It does nothing if the field is
	 * already a key, so repeated adds never create duplicates. For example, ("body", "text") adds
	 * the key and a weight for "body", while ("$**", "text") adds only the key.
	 */
	final void setFieldOption( final String fieldName, final String option )
	{
		/*
		 *  Prevent double entries for the same field.
		 */

		if  ( model.hasKey( fieldName ))
			return;

		model.addKey( fieldName, option );

		/*
		 *  Keep Weights in sync with indexed fields:
		 *  if a new field was marked as "text" index, add it to the weights table
		 */
        if ( option.equals( "text" ))
        {
        	// The weight is added only when none exists yet, so re-adding a previously removed
        	// text field does not duplicate a leftover weight.
        	if ( !fieldName.equals( ALL_FIELDS_KEY ) && !model.hasWeight( fieldName ))
        	{
				model.setWeight( fieldName );
				refreshWeightsTable();
        	}
        }

        // The viewer is bound to the model's key collection, so a refresh is all it needs to show
        // the new row.
        fieldsViewer.refresh( true );
	}

	/**
	 * Removes the first selected row only. It returns quietly when nothing is selected or the
	 * row's data is not a DocumentNode.
	 */
	final void removeSelectedField()
	{
		final TableItem[] sel = fieldsTable.getSelection();

		if  (( sel == null ) || ( sel.length == 0 ) || !( sel[0].getData() instanceof DocumentNode ))
			return;

		final DocumentNode docNode = (DocumentNode) sel[0].getData();

		/*
		 *  Keep the "weights" view (shown on the "Text Options" tab) in sync
		 *  with the "fields" view (shown on the "Fields" tab).
		 */

		if   ( "text".equals( docNode.getValue())) {
			// A text-typed key also has its weight removed by path, so the Text Options tab does
			// not keep a weight for a field that is no longer indexed.
			model .removeWeightByName( docNode.getPath());
			refreshWeightsTable();
		}

		model .removeKey( docNode );
		fieldsViewer.refresh( true );
	}

	/**
	 * Removes the first selected weight, or does nothing when there is no usable selection. It
	 * leaves the matching key untouched.
	 */
	final void removeSelectedWeight()
	{
		final TableItem[] sel = weightsTable.getSelection();

		if  (( sel == null ) || ( sel.length == 0 ) || !( sel[0].getData() instanceof DocumentNode ))
			return;

		model .removeWeight((DocumentNode) sel[0].getData());
		refreshWeightsTable();
	}

	/**
	 * Replaces the whole model, shows its name in the header if it has one, rebinds and refills
	 * every control through refreshFromModel, and enables editing. A model with a null name leaves
	 * indexName and the header label unchanged.
	 */
	public void setModel( final CollectionIndexes model )
	{
		this.model = model;

		final Object indexName = model.getName();
		if  ( indexName != null ) {
			this.indexName = indexName.toString();
			indexLabel.setText( indexName.toString() );
		}

		refreshFromModel();
		setEnabledState( true );
		headerComposite.layout( true, true );
	}

	/**
	 * A null value clears the text field instead of showing the string "null".
	 */
	private static void setTextValue( final Text text, final Object value )
	{
		if  ( value != null )
			text.setText( value.toString() );
		else  text.setText( "" );
	}

	/**
	 * Copies every model value into the form controls. Setting a text field's text fires its
	 * modify listener, so values flow straight back into the model. For example, a lower bound
	 * stored as the string "abc" is written back as the same string, and an empty expire field
	 * stores null.
	 */
	private void refreshFromModel()
	{
		setTextValue(nameText, model.getName());
		
		// Rebinding the viewers here is what makes them follow a model replaced by setModel or
		// applyDefinitions.
		fieldsViewer          .setInput( model.getKeyFields());
        uniqueButton          .setSelection( Boolean.TRUE.equals( model.getUnique()));
        sparseButton          .setSelection( Boolean.TRUE.equals( model.getSparse()));
        dropDuplicatesButton  .setSelection( Boolean.TRUE.equals( model.getDropDups()));

        Object expireAfterSeconds = model.getExpireAfterSeconds();
        // A numeric value is shown as its int value, so a stored 3600L shows "3600" and 2.9 shows
        // "2". A non-numeric value is accepted only if its text parses as an int. Anything else
        // unchecks the option and clears the field.
        if  ( expireAfterSeconds instanceof Number ) {
        	Number seconds = (Number) model.getExpireAfterSeconds();
            expireAfterButton.setSelection( true );
            expireSecondsText.setText( Long.toString( seconds.intValue()));
        }
        else
        if  ( expireAfterSeconds != null ) {
        	try {
	        	int seconds = Integer.parseInt( expireAfterSeconds.toString());
	            expireAfterButton.setSelection( true );
	            expireSecondsText.setText( Long.toString( seconds ));
        	}
        	catch ( Exception x ) {
                expireAfterButton.setSelection( false );
                expireSecondsText.setText( "" );
        	}
        }
        else {
            expireAfterButton.setSelection( false );
            expireSecondsText.setText( "" );
        }

        createInBackgroundButton.setSelection( Boolean.TRUE.equals( model.getBackground()));

        // The model value may be a language code (first of the pair) or a lower-cased display name
        // (second). A match at LANGUAGES[i] selects combo item i+1 to skip "(default)". With no
        // match the combo stays empty and unselected.
        defaultLanguageCombo.setText( "" );
	    Object defaultLanguage = model.getDefaultLanguage();
	    if  ( defaultLanguage != null ) {
	    	defaultLanguageCombo.deselectAll();
	    	for ( int i = 0; i < CollectionIndexes.LANGUAGES.length; ++i ) {
	    		Pair<String,String> entry = CollectionIndexes.LANGUAGES[i];
	    		if ( entry.getFirst().equals( defaultLanguage ) || entry.getSecond().toLowerCase().equals( defaultLanguage )) {
	    			defaultLanguageCombo.setText( model.getDefaultLanguage().toString());
	    			defaultLanguageCombo.select( i+1 );
	    			break;
	    		}
	    	}
	    }
	    else defaultLanguageCombo.select( 0 );

	    setTextValue( languageOverrideText, model.getLanguageOverride());
	    
	    // A null version selects "(default)". 1 or 2 select the item at that same index. 3 is
	    // selected only when the server is 3.2+ and the combo actually has a fourth item. Anything
	    // else, such as 4 or the string "2", which is not equal to Integer 2, leaves the combo
	    // with no selection.
	    indexVersionCombo .setText( "" );
	    Object indexVersion = model.getTextIndexVersion();
	    if  (( indexVersion == null )) {
	    	indexVersionCombo.select( 0 );
	    }
	    else
	    if  ( new Integer( 1 ).equals( indexVersion ) || new Integer( 2 ).equals( indexVersion )) {
	    	indexVersionCombo.select(( Integer )indexVersion );
	    }
	    else
	    if  ( new Integer( 3 ).equals( indexVersion ) && connection.isVersionAtLeast( 3, 2 ) && indexVersionCombo.getItemCount() > 3 ) {
	    	indexVersionCombo.select(( Integer )indexVersion );
	    }
	    else indexVersionCombo.deselectAll();

	    weightsViewer .setInput( model.getWeightFields());

	    setTextValue( lowerBoundText , model.getMin());
	    setTextValue( upperBoundText , model.getMax());
	    setTextValue( bitPrecisionText, model.getBits());

	    // Applies the same version-to-index rules as the text index version, using the 2dsphere
	    // version from the model.
	    sphereVersionCombo.setText( "" );
	    Object sphereVersion = model.getTwoDSphereIndexVersion();
	    if  (( sphereVersion == null )) {
	    	sphereVersionCombo.select( 0 );
	    }
	    else
	    if  ( new Integer( 1 ).equals( sphereVersion ) || new Integer( 2 ).equals( sphereVersion ))   {
	    	sphereVersionCombo.select(( Integer )sphereVersion );
	    }
	    else
	    if  ( new Integer( 3 ).equals( sphereVersion ) && connection.isVersionAtLeast( 3, 2 ) && sphereVersionCombo.getItemCount() > 3 )
	    {
	    	sphereVersionCombo.select(( Integer )sphereVersion );
	    }
	    else sphereVersionCombo.deselectAll();

	    setTextValue( bucketSizeText, model.getBucketSize());

		// A collation stored as an object is converted to a BasicDBObject for the panel. Any other
		// value, including none, passes null.
		collationGui
			.ifPresent(gui -> {
				final DocumentNode collation = model.getOptions().getChild("collation");

				if (collation instanceof ObjectNode) {
					gui.setCollation((BasicDBObject) DocumentConverter.toDBObject((ObjectNode) collation));
				}
				else {
					gui.setCollation(null);
				}
			});
	}

	/**
	 * Returns at once if the editor was disposed, so a late callback does not touch widgets that
	 * no longer exist. Otherwise it re-enables editing, shows the new name and success state,
	 * relabels the dock tab if one holds this editor, and marks the index as no longer new so the
	 * button reads "Re-create Index".
	 */
	public void onIndexCreated( final String indexName )
	{
		if  ( isDisposed())
			return;

		setEnabledState( true );
		nameText.setText ( indexName );
		createButton.setText ( RECREATE_INDEX_LABEL );

		// The button bar is laid out again because the longer re-create label changes the button's
		// preferred width.
		buttonBar.layout();
		statusLabel.setText( "Index built successfully" );
		showSuccessIcon();
		indexLabel.setText( indexName );
		headerComposite.layout( true, true );

		CTabItem item = DockAreaRegistry.findItemForControl( this );
		if  ( item != null )
			item.setText( "Modify Index: " + indexName );

		isNew = false;
		this.indexName = indexName;
	}

	/**
	 * Also returns at once if disposed. It reports the error in a dialog, re-enables the controls
	 * and shows the error icon. isNew, the index name and the button label are left unchanged.
	 */
	public void onIndexError( final Throwable error )
	{
		if  ( isDisposed())
			return;

		Dialogs.showException( getShell(), "Index Creation Error", error );
		setEnabledState( true );
		statusLabel.setText ( "Index build failed" );
		showErrorIcon();
	}

	/**
	 * Parses the fields editor and then the options editor. On a parse error it shows a dialog
	 * with the message, line and column, and moves the caret to the error offset. Options are
	 * parsed only after the fields succeed, so one failure produces one dialog; the result is
	 * (null, null) for bad fields, (keys, null) for bad options, and both halves on success.
	 */
	final Pair<RootDocument,RootDocument> parseDefinitions()
	{
		final RootDocument keys;

		try {
			keys = appWindow.app.parseDocument( fieldsEditor.getText());
		}
		catch ( JsonParseException e ) {
			Dialogs.openInformation( getShell(), "JSON Validation", "Fields definition contains invalid JSON:\n" + e.getMessage() + " at line " + e.getLine() + ", col " + e.getColumn() );
			fieldsEditor.setSelection( e.getOffset(), e.getOffset() );
			return new Pair<RootDocument,RootDocument>( null, null );
		}

		final RootDocument options;

		try {
			options = appWindow.app.parseDocument( optionsEditor.getText());
		}
		catch ( JsonParseException e ) {
			Dialogs.openInformation( getShell(), "JSON Validation", "Options definition contains invalid JSON:\n" + e.getMessage() + " at line " + e.getLine() + ", col " + e.getColumn() );
			optionsEditor.setSelection( e.getOffset(), e.getOffset() );
			return new Pair<RootDocument,RootDocument>( keys, null );
		}

		return new Pair<RootDocument,RootDocument>( keys, options );
	}

	/**
	 * Parses the partial filter editor, or returns null after showing the error dialog and placing
	 * the caret at the failing offset. applyPartialFilter treats null as failure.
	 */
	final RootDocument parsePartialFilter() {
		final RootDocument doc;

		try {
			doc = appWindow.app.parseDocument( partialFilterEditor.getText());
			return doc;
		}
		catch ( JsonParseException e ) {
			Dialogs.openInformation( getShell(), "JSON Validation", "Partial filter expression contains invalid JSON:\n" + e.getMessage() + " at line " + e.getLine() + ", col " + e.getColumn() );
			partialFilterEditor.setSelection( e.getOffset(), e.getOffset() );
			return null;
		}
	}

	/**
	 * Returns an empty string, never null, when there is no connection or no user, which
	 * buildHeader relies on.
	 */
	protected String getUserName()
	{
		String userName = "";

		if  (( connection != null ) && ( connection.getUser() != null ))
			userName = connection.getUser().getName();

		return userName;
	}

	/**
	 * Drops the result if the editor is already disposed. Otherwise it queues the field map with
	 * asyncExec, so the task runs on the display thread whichever thread reported the scan.
	 */
	@Override
	public void schemaScanDone( final RootDocument fieldMap, final boolean incomplete )
	{
		if  ( isDisposed())
			return;

		getDisplay().asyncExec( new t3.dataman.index.AddAllTextFieldsTask(this, fieldMap) );
	}

	@Override
	public String getDatabase() {
		return databaseName;
	}

	public String getCollection() {
		return collectionName;
	}

	/**
	 * Picks the tab color from the connection's color registry, using "$System" for system
	 * collections and "$Collections" otherwise. An empty index label falls back to the
	 * collection's color; a non-empty one looks up the index color by that label.
	 */
	@Override
	public Color getColor() {
		String label = indexLabel.getText().trim();
		String container = MongoConnection.isSystemCollection(getDatabase(), getCollection()) ?
				"$System" : "$Collections";
		if (label.isEmpty()) {
			return getConnection().getColorRegistry().getCollectionColor
				(getDatabase(), container, getCollection());
		}

		return getConnection().getColorRegistry().getIndexColor
			(getDatabase(), container, getCollection(), label);
	}

	/**
	 * Resets the editor to TOP_LEVEL_TAB, which makes isDirty and isValid return false again.
	 */
	@Override
	public void refreshView() {
		tabLevel = TabKind.TOP_LEVEL_TAB;
	}

	/**
	 * Returns false when disposed or at TOP_LEVEL_TAB. In the STAGES state it also moves the tab
	 * folder to the next page before returning true. Any other TabKind returns true without
	 * paging.
	 */
	@Override
	public boolean isDirty() {
		if (isDisposed())
			return false;

		if (tabLevel == TabKind.TOP_LEVEL_TAB)
			return false;

		if (tabLevel == TabKind.STAGES) {
			tabFolder.traverse(SWT.TRAVERSE_PAGE_NEXT);
		}

		return true;
	}

	/**
	 * Mirrors isDirty, except that in the STAGES state it pages the tab folder backwards. It
	 * returns false when disposed or at TOP_LEVEL_TAB, and true otherwise.
	 */
	@Override
	public boolean isValid() {
		if (isDisposed())
			return false;

		if (tabLevel == TabKind.TOP_LEVEL_TAB)
			return false;

		if (tabLevel == TabKind.STAGES) {
			tabFolder.traverse(SWT.TRAVERSE_PAGE_PREVIOUS);
		}

		return true;
	}
}
