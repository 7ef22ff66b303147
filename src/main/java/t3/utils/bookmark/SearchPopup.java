/*
 * Builds a resizable popup shell for searching through an AbstractQueryModel. The shell has a
 * header with a title, a no-match label and a close button, then a search box, then a sash holding
 * the result table above a preview editor. Typing updates the model's query, the model's listeners
 * publish results, and fillTable writes them into the table and selects a row, which refreshes the
 * preview. Model callbacks are queued on the UI thread and dropped once the shell is disposed.
 * Only one popup stays open, because show first closes the previous one through its model.
 */
package t3.utils.bookmark;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.resource.FontDescriptor;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import app.utils.OperatingSystem;
import app.utils.TextUtils;
import t3.utils.gui.ImageCache;
import t3.utils.editor.CodeEditor;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;
import t3.utils.ui.SashContainer;
import t3.utils.ui.SwtUtils;

public class SearchPopup
{
	final AbstractQueryModel model;
	/**
	 * Bold header font, created once and shared by every popup.
	 */
	private static Optional<Font> cachedFont = Optional.empty( );

	public static void show( Shell parent, AbstractQueryModel model )
	{
		// Closing the old model fires onClose, whose listener closes the old shell.
		if( instance != null )
		{
			instance.model.close( );
			instance = null;
		}
		instance = new SearchPopup( parent, model );
	}

	private static SearchPopup instance;

	private SearchPopup( Shell parent, AbstractQueryModel model )
	{
		this.model = model;
		// Indexes the data before the query is first fired in createResultList.
		model.refresh( );

		// Starts with no selection; no popup listener is registered yet, so only listeners the
		// model already had are notified.
		model.setSelected( null );
		build( parent );
	}

	private void build( Shell parent )
	{
		String dialogId = SearchPopup.class.getSimpleName( );
		Shell shell = new Shell( parent, SWT.RESIZE );

		// Set before any popup listener is added, so every later callback runs via asyncExec on
		// the UI thread and is skipped if the shell is disposed by then.
		model.setDispatcher( ( x ) -> {
			Display.getDefault( ).asyncExec( ( ) -> {
				if( shell.isDisposed( ) ) { return; }
				x.run( );
			} );
		} );

		shell.setSize( SwtUtils.scaleX( 640 ), SwtUtils.scaleY( 480 ) );
		shell.setLayout( LayoutBuilder.gridLayout( ).numColumns( 1 ).create( ) );
		shell.setMinimumSize( SwtUtils.scaleX( 400 ), SwtUtils.scaleY( 200 ) );

		createHeader( shell );
		Text text = createSearchBox( shell );

		SashContainer sashForm = new SashContainer( shell, SWT.VERTICAL );

		fillBoth( sashForm );

		createResultList( text, sashForm );

		createInput( sashForm );

		// The monitor is captured before bounds are restored, so a restored position that falls
		// off it is caught below and recentered.
		Monitor mon = SwtUtils.getShellMonitor( shell );
		SwtUtils.centerOnParent( shell );
		// Size and location here, and sash weights below, are restored under keys built from the
		// class's simple name.
		SwtUtils.restoreShellBounds( shell, dialogId + "_SizeLoc_", null );
		SwtUtils.restoreWeights( shell, dialogId + "_Sash_", sashForm );
		if( !SwtUtils.isOnMonitor( shell, mon ) )
		{
			SwtUtils.centerOnParent( shell );
		}
		linkShells( shell, parent );

		// Lets the model close this shell by firing onClose.
		model.addListener( new PopupCloseListener( this, shell ) );

		shell.open( );
	}

	private Text createSearchBox( final Shell shell )
	{
		Text text = new Text( shell, SWT.BORDER );
		String unit = TextUtils.toStringOrEmpty( model.getQueryString( ) );
		text.setText( unit );
		// The whole text is selected, so the first keystroke replaces the previous query.
		text.setSelection( 0, unit.length( ) );
		text.forceFocus( );
		// Every edit sets the query string, which fires onQueryChanged and starts a new search.
		text.addModifyListener( ( e ) -> {
			model.setQueryString( text.getText( ) );
		} );
		fillLayout( text );
		return text;
	}

	private void createInput( Composite parent )
	{
		final CodeEditor editor = new CodeEditor( parent, SWT.NONE, 33 );
		model.addListener( new PopupRefreshListener( this, editor ) );
		updateInput( editor );
	}

	/**
	 * Shows getItemLabel of the selection, or clears the editor when nothing is selected.
	 */
	void updateInput( CodeEditor editor )
	{
		Object a = model.getSelected( );
		if( a != null )
		{
			editor.setText( model.getItemLabel( a ) );
		}
		else
		{
			editor.setText( "" );
		}
	}

	private void createHeader( Composite shell )
	{
		Composite header = new Composite( shell, SWT.NONE );
		header.setLayout( LayoutBuilder.gridLayout( ).numColumns( 3 ).equalWidth( false ).create( ) );
		// The move cursor and the makeDraggable calls below let the header and title drag the
		// shell; the toolbar resets to the arrow cursor.
		header.setCursor( new Cursor( header.getDisplay( ), SWT.CURSOR_SIZEALL ) );
		fillLayout( header );

		Label title = new Label( header, SWT.NONE );
		title.setText( model.getDialogTitle( ) );
		title.setLayoutData( GridDataBuilder.gridData( ).grab( true, false ).align( SWT.LEFT, SWT.CENTER ).create( ) );

		Label nomatch = new Label( header, SWT.NONE );
		nomatch.setText( "No matches found." );
		nomatch.setLayoutData( GridDataBuilder.gridData( ).grab( true, false ).align( SWT.RIGHT, SWT.CENTER ).create( ) );

		ToolBar bar = new ToolBar( header, SWT.FLAT );
		bar.setLayoutData( GridDataBuilder.gridData( ).grab( false, false ).align( SWT.RIGHT, SWT.CENTER ).create( ) );
		bar.setCursor( new Cursor( header.getDisplay( ), SWT.CURSOR_ARROW ) );
		ToolItem itmClose = new ToolItem( bar, SWT.PUSH );
		Image closeIcon = ImageCache.getImage( "/t3/utils/other/close-3t-2.png" );
		itmClose.setImage( closeIcon );
		itmClose.addSelectionListener( new CloseButtonListener( this ) );
		title.setFont( boldFont( title.getFont( ) ) );

		SwtUtils.makeDraggable( header, shell );
		SwtUtils.makeDraggable( title, shell );

		model.addListener( new NoMatchListener( this, nomatch ) );

	}

	private static Font boldFont( Font base )
	{
		// Returns the cached font whatever base is passed, so the style comes from the first font
		// seen.
		if( cachedFont.isPresent( ) )
		{
			return cachedFont.get( );
		}

		cachedFont = Optional.of( FontDescriptor.createFrom( base )//
				.setStyle( SWT.BOLD ).createFont( Display.getDefault( ) ) );

		return cachedFont.get( );
	}

	private static void linkShells( Shell shell, Shell parent )
	{
		// Close the popup when it loses focus
		shell.addShellListener( new PopupDeactivateListener( shell, parent ) );
	}

	private static void fillLayout( Control control )
	{
		GridData data = GridDataBuilder.gridData( ).grab( true, false ).align( SWT.FILL, SWT.CENTER ).create( );
		control.setLayoutData( data );
	}

	private static void fillBoth( Control control )
	{
		GridData data = GridDataBuilder.gridData( ).grab( true, true ).align( SWT.FILL, SWT.FILL ).create( );
		control.setLayoutData( data );
	}

	private void createResultList( final Text text, Composite parent )
	{
		Composite area = new Composite( parent, SWT.NONE );
		int sty = SWT.BORDER | 16 | SWT.V_SCROLL | SWT.FULL_SELECTION;
		final Table table = new Table( area, sty );
		TableColumn column = new TableColumn( table, SWT.NONE );
		TableColumnLayout layout = new TableColumnLayout( );
		layout.setColumnData( column, new ColumnWeightData( 1, false ) );
		area.setLayout( layout );
		// Grid lines are hidden on Windows and shown elsewhere.
		if( OperatingSystem.isWindows( ) )
		{
			table.setLinesVisible( false );
		}
		else
		{
			table.setLinesVisible( true );
		}

		table.addSelectionListener( new TableSelectionListener( this, table ) );
		table.addMouseListener( new TableMouseListener( this, table ) );

		table.setToolTipText( "" );
		// The same key handling goes on the table and the search box, so arrow keys and Enter in
		// the box move and confirm the table selection.
		table.addKeyListener( createKeyHandler( table ) );
		text.addKeyListener( createKeyHandler( table ) );
		model.addListener( new ResultsListener( this, table ) );
		// Fired after ResultsListener is registered, so the first results for the initial query
		// reach the table.
		model.fireQueryChanged( );
	}

	/**
	 * Syncs the model selection with the table. A selected row's data becomes the selection unless
	 * it is already the same object. An empty table clears the selection. A table with rows but
	 * none selected gets row 0 selected.
	 */
	void selectCurrent( Table table )
	{
		Object a = currentItemData( table );
		if( a != null )
		{
			// The identity check avoids a selection event when the row has not changed.
			if( a != model.getSelected( ) )
			{
				model.setSelected( a );
			}
		}
		else if( table.getItemCount( ) == 0 )
		{
			model.setSelected( null );
		}
		else
		{
			table.setSelection( 0 );
			model.setSelected( currentItemData( table ) );
		}
	}

	private static Object currentItemData( Table table )
	{
		// Data of any selected row, or null when no row is selected.
		return Arrays.stream( table.getSelection( ) )//
				.map( x -> x.getData( ) )//
				.findAny( ).orElse( null );
	}

	/**
	 * Reuses existing rows, creates rows only past the current count, then removes leftovers from
	 * the end. For example, with 5 rows and 3 items, rows 0 to 2 get new text and data, then rows
	 * 4 and 3 are removed.
	 */
	void fillTable( List<? extends Object> items, Table table )
	{
		int sz = table.getItemCount( );
		int i = 0;

		for( ; i < items.size( ); i++ )
		{
			TableItem ti;
			if( i < sz )
			{
				ti = table.getItem( i );
			}
			else
			{
				ti = new TableItem( table, SWT.NONE );
			}

			Object a = items.get( i );
			ti.setText( 0, model.getItemText( a ) );
			ti.setData( a );
		}

		// Removing from the last index down keeps the lower indexes valid while rows are removed.
		for( int j = table.getItemCount( ) - 1; j >= i; j-- )
		{
			table.remove( j );
		}

		// Selects the first row after each refresh and pushes it to the model; with no items the
		// model selection becomes null.
		table.setSelection( 0 );
		selectCurrent( table );
	}

	private KeyAdapter createKeyHandler( Table table )
	{
		return new TableKeyListener( this, table );
	}
}
