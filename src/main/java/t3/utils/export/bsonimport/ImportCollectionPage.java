package t3.utils.export.bsonimport;

import java.util.stream.Stream;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.pmw.tinylog.Logger;

import app.utils.connman.MongoConnection;
import app.utils.connman.ConnectionException;
import app.utils.connman.ConnectionManager;
import app.utils.export.DocumentInsertionMode;
import t3.utils.gui.dialog.Dialogs;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;

/**
 * Target of an import: the connection, the collection and the insertion mode. The page opens its
 * own connection handle to the chosen connection and closes it when disposed.
 */
public class ImportCollectionPage extends Composite {

	final Composite backgroundPanel;
	final Combo insertModeCombo;
	/**
	 * Starting mode; the constructor selects the combo item by this mode's description, so both
	 * start in agreement.
	 */
	DocumentInsertionMode insertionMode = DocumentInsertionMode.INSERT_WITH_NEW_ID_ON_CLASH;
	MongoConnection connectionHandle;

	private final Label connectionLabel;
	private final Label collectionLabel;
	private final Composite content;

	public ImportCollectionPage( final Composite parent, final int style ) {
		super( parent, style );
		setLayout( LayoutBuilder.newCompactBuilder().create() );
		backgroundPanel = new Composite( this, SWT.NONE );
		backgroundPanel.setLayout( LayoutBuilder.swtDefaults().create() );
		backgroundPanel.setLayoutData( GridDataBuilder.newFilledBuilder().setGrab( true, true ).create() );
		content = new ColoredComposite( this, backgroundPanel, SWT.NONE );
		content.setLayout( LayoutBuilder.swtDefaults().numColumns( 3 ).create() );
		content.setLayoutData( GridDataBuilder.newFilledBuilder().setGrab( true, true ).create() );

		new Label( content, SWT.NONE ).setText( "Connection:" );
		connectionLabel = new Label( content, SWT.NONE );
		connectionLabel.setText( "<No connection selected>" );
		connectionLabel.setLayoutData( GridDataBuilder.fillDefaults().grab( true, false ).create() );
		final Button chooseButton = new Button( content, SWT.PUSH );
		chooseButton.setText( "Choose..." );
		chooseButton.addSelectionListener( new ConnectionPickListener( this ) );

		new Label( content, SWT.NONE ).setText( "Collection:" );
		collectionLabel = new Label( content, SWT.NONE );
		collectionLabel.setText( "<No collection selected>" );
		collectionLabel.setLayoutData( GridDataBuilder.fillDefaults().grab( true, false ).span( 2, 1 ).create() );

		new Label( content, SWT.NONE ).setText( "Insertion mode:" );
		insertModeCombo = new Combo( content, SWT.READ_ONLY );
		Stream.of( DocumentInsertionMode.values() )
				.map( DocumentInsertionMode::toLongDescription )
				.forEach( insertModeCombo::add );
		// Selected by description text; if no item matched, indexOf gives -1 and SWT leaves the
		// combo without a selection.
		insertModeCombo.select( insertModeCombo.indexOf( insertionMode.toLongDescription() ) );
		insertModeCombo.setLayoutData( GridDataBuilder.fillDefaults().grab( true, false ).span( 2, 1 ).create() );
		insertModeCombo.addSelectionListener( new InsertModeListener( this ) );

		// The page's own handle is released when the page is disposed.
		addDisposeListener( new ConnectionDisposeListener( this ) );
		// Runs once with no handle, so the mode combo starts disabled.
		updateState();
	}

	void setCollectionText( final String text ) {
		collectionLabel.setText( text );
	}

	/**
	 * Opens a handle of its own to the given connection; the previous handle is closed.
	 */
	void setConnection( final MongoConnection connection ) {
		// The old handle is closed and cleared first, so a failed connect leaves the page with no
		// handle at all.
		if ( connectionHandle != null ) {
			ConnectionManager.getInstance().getConnector().close( connectionHandle );
			connectionHandle = null;
		}
		try {
			// connection must not be null; the old handle is already closed by the time it is
			// used.
			connectionHandle = ConnectionManager.getInstance().getConnector().connect( connection.getConnectionInfo() );
			connectionLabel.setText( connection.getName() );
		} catch ( ConnectionException e ) {
			Logger.warn( e );
			Dialogs.showError( getShell(), "Failed to connect", e.getMessage() );
			connectionLabel.setText( "<No connection selected>" );
		}
	}

	/**
	 * Returns the handle the page opened, not the connection passed to setConnection; null until a
	 * connect succeeds.
	 */
	public MongoConnection getConnection() {
		return connectionHandle;
	}

	public DocumentInsertionMode getInsertionMode() {
		return insertionMode;
	}

	void updateState() {
		// The insertion mode can be chosen only while the page holds a handle.
		insertModeCombo.setEnabled( connectionHandle != null );
		content.layout( true );
	}
}
