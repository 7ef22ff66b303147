/*
 * Abstract read-only document panel. It lays out, in one column, whatever createControls adds,
 * then a title row, a DocsViewComposite and a status bar. It builds a context menu whose refresh
 * and copy items run through small listener classes. Every editing hook is an empty override, and
 * canEdit, canDelete and canPaste return false. Viewing JSON and copying documents still work.
 * Subclasses supply refresh and set titleLabel's text after the constructor returns.
 */
package t3.dataman.serverstatus;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

import t3.dataman.actions.AppWindow;
import app.utils.QueryState;
import t3.utils.bookmark.ConnectionInfoPanel;
import app.utils.connman.MongoConnection;
import app.utils.docsview.DocsViewComposite;
import app.utils.docsview.DocsViewFeatures;
import app.utils.docsview.DocumentScope;
import app.utils.docsview.OperationHandle;
import app.utils.document.DocumentNode;
import app.utils.document.FieldType;
import t3.utils.gui.ActionMenuItem;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;

public abstract class DocumentViewBase extends ConnectionInfoPanel
{
	
/**
 * Created inside initLayout during construction, so it is non-null once a subclass constructor
 * body runs.
 */
protected Label     titleLabel;

/**
 * Used on activation to configure the shell for references.
 */
protected final AppWindow appWindow;

/** The SSH tunnel that the view's connection goes through, or null. */
protected final String tunnelId;


public DocumentViewBase( Composite parent, AppWindow appWin, MongoConnection connection, String db, String tunnelId )
{
	// The application is taken from the window, so appWin must not be null.
	super( parent, SWT.NONE, appWin.app, connection );
	
	// Inherited field; this form takes a null database when called through the two-argument
	// constructor.
	database      = db;
	this.tunnelId = tunnelId;

	// Assigned before initLayout, so every field set by this constructor is in place before layout
	// building begins.
	this.appWindow = appWin;
	
	initLayout();
}


public DocumentViewBase( Composite parent, AppWindow appWin, MongoConnection connection )
{
	// No database and no tunnel.
	this( parent, appWin, connection, null, null );
}


protected void initLayout()
{
	// Zero margins and spacing, so the rows below touch each other and the panel edges.
	setLayout( LayoutBuilder.fillDefaults()
			                .numColumns( 1 )
			                .equalWidth( false )
			                .margins( 0, 0 )
			                .spacing( 0, 0 )
			                .extendedMargins( 0, 0, 0, 0 )
			                .create() );
		
	// Runs first, so any controls it adds sit above the title row in the single-column grid.
	createControls();
	
	// Composite holding the title label
	
	Composite treeComp = new Composite( this, SWT.NONE );
	// The title row grabs only horizontal space, leaving extra height to the document view.
	treeComp.setLayoutData( GridDataBuilder.fillDefaults()
			                               .align( SWT.FILL, SWT.FILL )
			                               .grab( true, false )
			                               .create() );
	treeComp.setLayout( LayoutBuilder.fillDefaults()
			                         .numColumns( 1 )
			                         .equalWidth( false )
			                         .spacing( 0, 5 )
			                         .extendedMargins( 0, 0, 0, 0 )
			                         .create() );
	
	titleLabel = new Label( treeComp, SWT.NONE );
	
	// Created after the title composite, so it is the next row down.
	view = new DocsViewComposite( this, this, idFormatter, null );
	view.init( true );
	view.setFocusListener( focusListener );
	
	// Grabs space in both directions, so the view takes all room left over by the other rows.
	view.setLayoutData( GridDataBuilder.fillDefaults()
									 .align( SWT.FILL, SWT.FILL )
									 .span( 1, 1 )
									 .grab( true, true )
									 .create() );
	
	// Listeners are attached only after the view exists. The status bar is created last, so it is
	// the bottom row.
	attachViewListeners();
	createStatusBar( this );
}


@Override
public void onActivate()
{
    // The base activation runs before the window is configured for this panel's shell.
    super.onActivate();
    
    appWindow.configureForReferences( getShell() );
}


/*
 * Determine what items to show on the context menu
 */
@Override
protected void buildContextMenu( Menu menu, DocsViewFeatures features )
{
	MenuItem item;

    // Refresh is always listed but enabled only when the features allow it; MOD1 is Ctrl, or
    // Command on macOS.
    item = new ActionMenuItem( menu, SWT.PUSH );
    item.setText( "Refresh View" );
    item.setAccelerator( SWT.MOD1 | 'R' );
    item.setImage( blankIcon );
    item.setEnabled( features.isRefresh() );
    item.addSelectionListener( new RefreshListener( this ) );

    new MenuItem( menu, SWT.SEPARATOR );
    
    // The two copy sets are exclusive: the single-value set wins when both flags hold, and neither
    // adds items after the separator. MOD1+C means Copy Value As Text in the first set and Copy
    // Selected Items in the second.
    if ( features.isCopyValue() )
    {
	    // Each item in this set uses its own combination of C with MOD1, Alt and Shift, so no two
	    // accelerators clash.
	    item = new ActionMenuItem( menu, SWT.PUSH );
	    item.setText( "Copy Value As Text" );
	    item.setAccelerator( SWT.MOD1 | 'C' );
	    item.setImage( copyIcon );
	    item.addSelectionListener( new CopyAsTextListener( this ) );
	    
	    item = new ActionMenuItem( menu, SWT.PUSH );
	    item.setText( "Copy Value" );
	    item.setAccelerator( SWT.ALT | SWT.SHIFT | 'C' );
	    item.setImage( blankIcon );
	    item.addSelectionListener( new CopyValueListener( this ) );
	    
	    item = new ActionMenuItem( menu, SWT.PUSH );
	    item.setText( "Copy Field" );
	    item.setAccelerator( SWT.MOD1 | SWT.ALT | 'C' );
	    item.setImage( blankIcon );
	    item.addSelectionListener( new CopyFieldListener( this ) );
	    
	    item = new ActionMenuItem( menu, SWT.PUSH );
	    item.setText( "Copy Field Name" );
	    item.setAccelerator( SWT.MOD1 | SWT.ALT | SWT.SHIFT | 'C' );
	    item.setImage( blankIcon );
	    item.addSelectionListener( new CopyFieldNameListener( this ) );
	    
	    new ActionMenuItem( menu, SWT.SEPARATOR );
	    
	    item = new ActionMenuItem( menu, SWT.PUSH );
	    item.setText( "Copy Document" );
	    item.setAccelerator( SWT.SHIFT | SWT.MOD1 | 'C' );
	    item.setImage( copyMultipleIcon );
	    // Copy Document and Copy Selected Documents both end in copyDocuments, which copies the
	    // selected documents.
	    item.addSelectionListener( new CopyDocumentListener( this ) );
    }
    else if ( features.isCopyMultiple() )
    {
	    item = new ActionMenuItem( menu, SWT.PUSH );
	    item.setText( "Copy Selected Items" );
	    item.setAccelerator( SWT.MOD1 | 'C' );
	    item.setImage( copyIcon );
	    item.addSelectionListener( new CopySelectedItemsListener( this ) );
	    
	    item = new ActionMenuItem( menu, SWT.PUSH );
	    item.setText( "Copy Selected Documents" );
	    item.setAccelerator( SWT.SHIFT | SWT.MOD1 | 'C' );
	    item.setImage( copyMultipleIcon );
	    item.addSelectionListener( new CopySelectedDocumentsListener( this ) );
    }
}


/*
 * This view cannot be edited
 */
@Override
public void openUpdateDialog( boolean editable )
{

}


/*
 * This view cannot be sorted
 */
@Override
public void openRemoveDialog( boolean sortable )
{
	
}


@Override
public void onResult( QueryState state, boolean editable )
{
	// The old results, the current operation handle and the state's selection are all dropped
	// before the base class receives the new state.
	clearResults();
	setCurrentOperation( (OperationHandle) null );
	
	state.setSelection( (OperationHandle) null );
	
	super.onResult( state, editable );
}


/**
 * Field-change callbacks are ignored, so nothing shown in the tree is written back.
 */
@Override public void onFieldUpdated    ( DocumentNode node, List tree, int lev, String k, FieldType t, Object v, DocumentScope ds ){ }
@Override public void onFieldRenamed    ( DocumentNode node, String old )                              { }
@Override public void onFieldTypeChanged( DocumentNode node, FieldType old, Object value )             { }

/**
 * Edit commands are empty, so any menu or key action that reaches them does nothing in this view.
 */
@Override public void beginEdit      ()    { }
@Override public void deleteCurrentDocument      ()    { }
@Override public void addFieldOrElement      ()    { }
@Override public void renameSelectedField     ()    { }
@Override public void deleteNode     ()    { }
@Override public void dropSelectedIndexes    ()    { }
@Override public void pasteCopiedDocuments       ()    { }
@Override public void editNodeValue  ()    { }
@Override public void editJson           ()    { }
@Override public void addColumnValue       ()    { }
@Override public void redoEdit       ()    { }
@Override public void addTableColumn     ()    { }
/** Shows the selected document as JSON, which a read-only view allows. */
@Override public void viewJson() { viewDocumentJson(); }
/** Copies the selected documents, which a read-only view allows. */
@Override public void copyDocuments() { copySelectedDocuments(); }
/**
 * Selection changes need no extra handling here.
 */
@Override public void selectionChanged()    { }

/**
 * These report that editing, deleting and pasting are unavailable in this view.
 */
@Override public boolean canEdit()  { return false; }
@Override public boolean canDelete(){ return false; }
@Override public boolean canPaste() { return false; }


}
