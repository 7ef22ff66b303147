/*
 * Builds the export job panel and wires it to the owning MigrationTab. The constructor creates the
 * MongoDB source selector, a Server/Directory combo that flips a stack between the SQL connection
 * panel and a directory chooser, a format combo, a toolbar and a checkbox table of the config's
 * export units, and stores several of these widgets on the tab. The tab's config is the shared
 * state: widgets write to it, and onExportSettingChanged reacts to its change events by re-syncing
 * the stack and the format combo. refreshTargetEditing has to run again whenever the export mode,
 * the target directory or the SQL connection changes, because it picks the target column's editor
 * from them.
 */
package t3.dataman.sqlexport.gui;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TableViewerEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import db.veltavio.SqlFormat;
import app.utils.OperatingSystem;
import app.utils.connman.MongoConnection;
import t3.utils.export.bsonimport.ConnectionSelector;
import t3.utils.export.connection.ConnectionPanel;
import t3.utils.gui.ActivationStrategy;
import t3.utils.gui.FilePathChooser;
import t3.utils.gui.ImageCache;
import t3.utils.sqlexport.ExportConfigKey;
import t3.utils.sqlexport.ExportUnit;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;
import t3.utils.ui.SwtUtils;

/**
 * Primary panel for a MongoDB -> SQL export job.
 */
class SqlExportPanel extends Composite {

	/**
	 * The owning tab; it holds the config, the unit viewer and the connections, and most helper
	 * classes reach them through owner.panel.
	 */
	final         MigrationTab            panel;
	/**
	 * Items are "Server" at index 0 and "Directory" at 1; refreshSourceType and
	 * TargetTypeSelectionListener both rely on that order.
	 */
	final         Combo                   sourceTypeCombo;
	private final StackLayout             stackLayout;
	private final Composite               targetStack;
	private final Composite               serverPanel;
	private final Composite               directoryPanel;
	private final FilePathChooser         directoryPicker;
	final         Combo                   formatCombo;
	/**
	 * Every SqlFormat in enum order. formatCombo's items are built from this list in the same
	 * order, so a combo index and a list index name the same format.
	 */
	final         List<SqlFormat>         formats;
	/**
	 * Kept as a field because refreshTargetEditing replaces its editing support after
	 * construction.
	 */
	private final TableViewerColumn       targetColumn;
	/**
	 * Units being dragged. UnitsDragListener sets this when a drag starts with a selection and
	 * clears it when the drag finishes, because the transfer data itself is only a placeholder.
	 */
	List<ExportUnit> draggedUnits;

	public SqlExportPanel( MigrationTab panel, Composite parent, int style ) {
		super( parent, style );
		this.panel = panel;
		setLayout( LayoutBuilder.fillDefaults().create() );

		Composite content = new Composite( this, SWT.NONE );
		content.setLayoutData( GridDataBuilder.fillDefaults().grab( true, false ).create() );
		content.setLayout( LayoutBuilder.fillDefaults().extendedMargins( 0, 0, 5, 0 ).create() );

		//
		//  create content area
		//
		panel.contentArea = new Composite( content, SWT.NONE );
		panel.contentArea.setLayoutData( GridDataBuilder.fillDefaults().grab( true, true ).create() );
		panel.contentArea.setLayout( LayoutBuilder.swtDefaults().marginHeight( 0 ).create() );

		// MongoDB export settings
		Composite settings = new Composite( panel.contentArea, SWT.NONE );
		settings.setLayout( LayoutBuilder.fillDefaults().spacing( 0, 3 ).extendedMargins( 0, 0, 3, 0 ).numColumns( 2 ).create() );
		settings.setLayoutData( GridDataBuilder.fillDefaults().grab( true, true ).align( SWT.FILL, SWT.FILL ).create() );

		//
		//  source connection chooser combo
		//
		panel.connectionSource = ConnectionSelector.createWithLabel( settings, "MongoDB source connection: ", true );
		// Mirrors the chosen source into the config: a cleared selection stores a null id, and any
		// other choice stores the connection's id.
		panel.connectionSource.addConnectionListener( connection -> {
			if( connection == null ) {
				panel.config.setSourceConnectionId( (UUID)null );
			}
			else {
				panel.config.setSourceConnectionId( connection.getId() );
			}
		} );
		// Restores a previously saved source connection, but only when the config holds one.
		if( panel.config.getSourceConnectionId() != null ) {
			panel.connectionSource.selectConnection( panel.config.getSourceConnectionId() );
		}

		//
		//  right panel: SQL target
		//
		Composite sqlComposite = new Composite( settings, SWT.NONE );
		sqlComposite.setLayout( LayoutBuilder.swtDefaults().extendedMargins( 0, 3, 0, 0 ).margins( 0, 0 ).create() );
		sqlComposite.setLayoutData( GridDataBuilder.swtDefaults().align( SWT.FILL, SWT.FILL ).grab( false, false ).create() );

		Label header2 = new Label( sqlComposite, SWT.NONE );
		header2.setText( "SQL target connection/directory: " );
		header2.setLayoutData( GridDataBuilder.swtDefaults().grab( false, true ).align( SWT.LEFT, SWT.CENTER ).create() );

		//
		//  target chooser combo
		//
		Composite targetType = new Composite( settings, SWT.NONE );
		targetType.setLayout( LayoutBuilder.swtDefaults().numColumns( 3 ).margins( 0, 0 ).create() );
		targetType.setLayoutData( GridDataBuilder.swtDefaults().align( SWT.FILL, SWT.FILL ).grab( true, false ).create() );

		sourceTypeCombo = new Combo( targetType, SWT.READ_ONLY );
		sourceTypeCombo.setItems( new String[] { "Server", "Directory" } );

		//
		//  target area - stack layout, replaces widgets as needed
		//
		targetStack = new Composite( targetType, SWT.NONE );
		// The stack shows one child at a time; refreshSourceType sets serverPanel or
		// directoryPanel as topControl from the config.
		stackLayout = new StackLayout();
		targetStack.setLayout( stackLayout );
		targetStack.setLayoutData( GridDataBuilder.swtDefaults().align( SWT.FILL, SWT.CENTER ).grab( true, true ).create() );

		//  SQL server connect panel
		serverPanel = new Composite( targetStack, SWT.NONE );
		serverPanel.setLayout( LayoutBuilder.swtDefaults().margins( 0, 0 ).create() );
		// The listener picks the target column editor again on connect and disconnect, because
		// DatabaseEditingSupport is chosen only while an SQL connection exists.
		panel.summaryPanel = new ConnectionPanel( serverPanel, new SqlExportPanelListener( this, panel ), false );
		panel.summaryPanel.showConnectPanel();

		//  directory output folder panel
		Shell shell = getShell();
		// Opens the directory dialog at the configured path, with null treated as blank;
		// DirectoryDialog.open returns null when the user cancels.
		Supplier<String> supplier = () -> {
			DirectoryDialog dialog = new DirectoryDialog( shell, SWT.SAVE );
			dialog.setText( "Select Target Directory for Exported SQL Files" );
			dialog.setFilterPath( StringUtils.trimToEmpty( panel.config.getTargetDirectoryPath() ) );
			return dialog.open();
		};
		directoryPanel = new Composite( targetStack, SWT.NONE );
		directoryPanel.setLayout( LayoutBuilder.swtDefaults().margins( 0, 0 ).create() );
		// Stores the chosen path and picks the target editor again, since an existing directory
		// switches the target column to choosing an output file per unit.
		directoryPicker = new FilePathChooser( directoryPanel, dir -> {
			panel.config.setTargetDirectoryPath( (String) dir );
			refreshTargetEditing();
		}, supplier );
		directoryPicker.setLayoutData( GridDataBuilder.fillDefaults().grab( true, true ).create() );

		//
		//  change listener
		//
		sourceTypeCombo.addSelectionListener( new TargetTypeSelectionListener( this, panel ) );

		//
		//  format panel (right)
		//
		Composite format = new Composite( targetType, SWT.NONE );
		format.setLayout( LayoutBuilder.swtDefaults().numColumns( 2 ).margins( 0, 0 ).spacing( 5, 0 ).create() );
		format.setLayoutData( GridDataBuilder.swtDefaults().align( SWT.FILL, SWT.CENTER ).grab( false, true ).create() );

		Label formatLabel = new Label( format, SWT.NONE );
		formatLabel.setText( "Type: " );
		formats = Arrays.stream( SqlFormat.values() ).collect( Collectors.toList() );

		//
		//  format chooser
		//
		formatCombo = new Combo( format, SWT.READ_ONLY | SWT.DROP_DOWN );
		formatCombo.setLayoutData( GridDataBuilder.fillDefaults().grab( true, true ).create() );
		formatCombo.setItems( formats.stream().map( SqlFormat::getDisplayName ).toArray( String[]::new ) );
		formatCombo.addSelectionListener( new FormatSelectionListener( this, panel ) );

		//
		//  toolbar
		//
		Composite toolbarRow = new Composite( this, SWT.NONE );
		toolbarRow.setLayoutData( GridDataBuilder.fillDefaults().grab( true, false ).create() );
		toolbarRow.setLayout( LayoutBuilder.fillDefaults().numColumns( 2 ).spacing( 0, 0 ).create() );

		ToolBar bar = new ToolBar( toolbarRow, SWT.RIGHT );
		bar.setLayoutData( GridDataBuilder.fillDefaults().create() );
		bar.setLayout( LayoutBuilder.fillDefaults().numColumns( 2 ).create() );

		ToolItem scan = new ToolItem( bar, SWT.PUSH );
		scan.setImage( ImageCache.getImage( "/t3/utils/fc/16x16/add_gt.png" ) );
		scan.setText( "Add export units" );
		scan.setToolTipText( "Add export units" );
		scan.addSelectionListener( new AddUnitsListener( this, panel ) );
		MongoConnection connection = panel.getConnection();
		// Adding units needs a live source connection. The initial state is set here, and the
		// listener below keeps it current.
		scan.setEnabled( connection != null && connection.isConnected() );
		panel.connectionSource.addConnectionListener( conn -> {
			// The connection selector can outlive this tool item, so a disposed item is skipped.
			if( scan.isDisposed() ) return;
			scan.setEnabled( conn != null && conn.isConnected() );
		} );

		ToolItem mappings = new ToolItem( bar, SWT.PUSH );
		mappings.setImage( ImageCache.getImage( "/t3/utils/fc/16x16/pencil.png" ) );
		mappings.setText( "Mappings" );
		mappings.setToolTipText( "Edit relationship mappings" );
		mappings.addSelectionListener( new OpenSelectedUnitsListener( this, panel ) );
		// Mappings and Remove start disabled; the selection listener enables them once rows are
		// selected.
		mappings.setEnabled( false );

		ToolItem remove = new ToolItem( bar, SWT.PUSH );
		remove.setImage( ImageCache.getImage( "/t3/utils/fc/16x16/delete_gt.png" ) );
		remove.setText( "Remove" );
		remove.setToolTipText( "Remove export unit(s)" );
		remove.addSelectionListener( new RemoveUnitsListener( this, panel ) );
		remove.setEnabled( false );

		SwtUtils.addSpacerItem( bar, 16 );

		Link howto = new Link( toolbarRow, SWT.NONE );
		// The link's indent differs on macOS (no horizontal indent but a 2-pixel vertical one);
		// elsewhere it is 6 pixels horizontally.
		howto.setLayoutData( GridDataBuilder.fillDefaults().align( SWT.BEGINNING, SWT.CENTER )
		                                    .indent( OperatingSystem.isMac() ? 0 : 6, OperatingSystem.isMac() ? 2 : 0 )
		                                    .create() );
		howto.setText( "<a>How to set up the migration</a>" );
		howto.addSelectionListener( new ShowDialogListener( this, panel ) );

		//
		//  migration job table
		//
		Composite tableHolder = new Composite( this, SWT.NONE );
		tableHolder.setLayoutData( GridDataBuilder.fillDefaults().grab( true, true ).create() );

		// SWT.CHECK gives each row the checkbox that CheckboxTableViewer needs for the include
		// flag, and SWT.MULTI allows the multi-unit actions.
		Table table = new Table( tableHolder, SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER | SWT.CHECK | SWT.H_SCROLL | SWT.V_SCROLL );
		panel.unitViewer = new CheckboxTableViewer( table );
		table.setHeaderVisible( true );
		if( OperatingSystem.isWindows() ) {
			table.setLinesVisible( false );
		}
		else {
			table.setLinesVisible( true );
		}

		//  check box: whether the unit is included in the job
		panel.unitViewer.setCheckStateProvider( new CheckStateProvider( this, panel ) );
		// A toggled box writes straight to the unit, refreshes every row and marks the tab dirty.
		panel.unitViewer.addCheckStateListener( event -> {
			ExportUnit element = (ExportUnit)event.getElement();
			element.setIncludedInJob( event.getChecked() );
			panel.unitViewer.refresh();
			panel.markDirty();
		} );

		//  source database column
		TableColumn column1 = new TableColumn( table, SWT.NONE );
		column1.setText( "Source database" );
		TableViewerColumn v1 = new TableViewerColumn( panel.unitViewer, column1 );
		v1.setLabelProvider( new TextLabelProvider( this, panel ) );

		//  source collection column
		TableColumn column2 = new TableColumn( table, SWT.NONE );
		column2.setText( "Source collection" );
		TableViewerColumn v2 = new TableViewerColumn( panel.unitViewer, column2 );
		v2.setLabelProvider( new SourceNameLabelProvider( this, panel ) );

		//  target file/database column
		TableColumn column3 = new TableColumn( table, SWT.NONE );
		column3.setText( "Target file/database" );
		targetColumn = new TableViewerColumn( panel.unitViewer, column3 );
		targetColumn.setLabelProvider( new TargetLabelProvider( this, panel ) );
		// Called here so the target column has an editor from the start; later calls replace it.
		refreshTargetEditing();

		//  mapping column
		TableColumn column4 = new TableColumn( table, SWT.NONE );
		column4.setText( "Mapping" );
		TableViewerColumn v4 = new TableViewerColumn( panel.unitViewer, column4 );
		v4.setLabelProvider( new MappingLabelProvider( this, panel ) );

		//  set up layout
		TableColumnLayout layout = new TableColumnLayout();
		// Equal weights of 1 split the table width evenly across the four columns, so about 800
		// pixels give about 200 each.
		layout.setColumnData( column1, new ColumnWeightData( 1 ) );
		layout.setColumnData( column2, new ColumnWeightData( 1 ) );
		layout.setColumnData( column3, new ColumnWeightData( 1 ) );
		layout.setColumnData( column4, new ColumnWeightData( 1 ) );
		tableHolder.setLayout( layout );

		// The source, collection and mapping columns all open the selected units instead of
		// editing in place; the target column's editor comes from refreshTargetEditing.
		v1.setEditingSupport( new IncludeEditingSupport( this, panel.unitViewer, panel ) );
		v2.setEditingSupport( new CollectionEditingSupport( this, panel.unitViewer, panel ) );
		v4.setEditingSupport( new MappingEditingSupport( this, panel.unitViewer, panel ) );

		TableViewerEditor.create( panel.unitViewer, new ActivationStrategy( panel.unitViewer ), 40 );
		panel.unitViewer.getTable().setHeaderVisible( true );
		panel.unitViewer.getTable().setLinesVisible( false );
		// The input must be a List, and its elements become the rows in list order; here that is
		// the config's export units.
		panel.unitViewer.setContentProvider( (IStructuredContentProvider)element -> ((List)element).toArray() );
		panel.unitViewer.setInput( panel.config.getExportUnits() );

		//  context menu for this panel
		Menu viewerMenu = new Menu( table );
		// Menu items are not fixed: UnitsMenuListener clears and rebuilds them each time the menu
		// opens.
		table.setMenu( viewerMenu );
		viewerMenu.addMenuListener( new UnitsMenuListener( this, panel, viewerMenu ) );

		//  set up selection change listener
		panel.unitViewer.addSelectionChangedListener( event -> {
			// Both buttons act on the selection, so they are enabled exactly when at least one
			// unit is selected.
			mappings.setEnabled( !panel.getSelectedUnits().isEmpty() );
			remove.setEnabled( !panel.getSelectedUnits().isEmpty() );
		} );

		//  set up table key handler
		panel.unitViewer.getTable().addKeyListener( new UnitsKeyListener( this, panel, table ) );

		//  set up drag and drop support
		setupDragAndDrop();

		//  set up initial state of the format combo and target stack
		refreshSourceType();

		//  set up a callback to be notified when the export settings change
		Consumer<ExportConfigKey> keyConsumer = this::onExportSettingChanged;
		// Kept in a variable so the dispose listener removes this very instance; a second
		// this::onExportSettingChanged would be a different object.
		panel.config.addListener( keyConsumer );

		//  set up a method to clean it up
		addDisposeListener( ev -> {
			panel.config.removeListener( keyConsumer );
			// Closing the connection runs on a new thread, so disposal does not wait for it.
			new Thread( () -> panel.closeConnection( false ) ).start();
		} );
	}

	/**
	 * Triggered when one of the "high level" options on the panel changes.
	 */
	private void onExportSettingChanged( ExportConfigKey key ) {
		// Only the server/directory flag and the SQL format change widgets here. ExportToServer
		// goes through refreshSourceType, which also refreshes the format combo, and every key,
		// including all others, marks the tab dirty.
		if( ExportConfigKey.ExportToServer.equals( key ) ) {
			refreshSourceType();
		}
		else if( ExportConfigKey.TargetSqlFormat.equals( key ) ) {
			refreshFormatSelection();
		}
		panel.markDirty();
	}

	/**
	 * Chooses the editing support of the target column from the export settings.
	 */
	public void refreshTargetEditing() {
		String path = panel.config.getTargetDirectoryPath();
		// A null path is trimmed to blank so File is never given null, which would throw.
		File file = new File( StringUtils.trimToEmpty( path ) );

		// Order matters. Server mode with a connection gets the database chooser, and server mode
		// without one falls back to free text. Directory mode with an existing directory gets the
		// per-unit file chooser, and everything else gets free text; for example, directory mode
		// with a path that is not a directory ends in TargetEditingSupport.
		if( panel.config.isExportToServer() && panel.sqlConnection != null ) {
			targetColumn.setEditingSupport( new DatabaseEditingSupport( this, panel.unitViewer ) );
		}
		else if( panel.config.isExportToServer() ) {
			targetColumn.setEditingSupport( new TargetEditingSupport( this, panel.unitViewer ) );
		}
		else if( file.isDirectory() ) {
			targetColumn.setEditingSupport( new CollectionNameEditingSupport( this, panel.unitViewer ) );
		}
		else {
			targetColumn.setEditingSupport( new TargetEditingSupport( this, panel.unitViewer ) );
		}
	}

	/**
	 * Refreshes the display of the target type (directory or SQL connection) based on export settings.
	 */
	private void refreshSourceType() {
		String path = StringUtils.trimToEmpty( panel.config.getTargetDirectoryPath() );
		// Writes the configured directory into the picker on each call, so the picker follows
		// config changes made elsewhere.
		directoryPicker.setValue( path );

		if( panel.config.isExportToServer() ) {
			// Index 0 is Server and 1 is Directory, matching the items set in the constructor.
			sourceTypeCombo.select( 0 );
			stackLayout.topControl = serverPanel;
		}
		else {
			sourceTypeCombo.select( 1 );
			stackLayout.topControl = directoryPanel;
		}

		// A StackLayout's new topControl shows only after a relayout. The viewer refresh with
		// label updates is needed because TargetLabelProvider's text depends on the export mode.
		targetStack.layout( true, true );
		panel.unitViewer.refresh( true, false );
		refreshFormatSelection();
	}

	/**
	 * Refresh the editability and selection of the format combo box based on export settings.
	 */
	private void refreshFormatSelection() {
		// Disabled in server mode, where TargetTypeSelectionListener copies the format from the
		// SQL connection when one exists.
		formatCombo.setEnabled( !panel.config.isExportToServer() );
		// indexOf gives -1 for a format that is not in the list or is null, and Combo.select
		// ignores an out-of-range index, which leaves the previous selection.
		int index = formats.indexOf( panel.config.getTargetSqlFormat() );
		formatCombo.select( index );
	}

	/**
	 * Sets up drag-and-drop support on the unit table.
	 */
	private void setupDragAndDrop() {
		// Only move drags with text transfer are allowed; the text is a placeholder, and the units
		// themselves travel in draggedUnits, which UnitsDragListener sets.
		Transfer[] transfer = new Transfer[] { TextTransfer.getInstance() };

		panel.unitViewer.addDragSupport( DND.DROP_MOVE, transfer, new UnitsDragListener( this ) );
		panel.unitViewer.addDropSupport( DND.DROP_MOVE, transfer, new TableDropAdapter( this, panel.unitViewer ) );
	}
}
