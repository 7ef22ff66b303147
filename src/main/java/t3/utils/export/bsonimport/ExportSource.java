/*
 * Composite for choosing a connection, database and collection as the source or target side of a
 * transfer. A ConnectionHolder fills the first grid rows, then two hint text fields follow, each
 * with filtering autocomplete. Choosing a connection loads its database names as proposals, typing
 * a known database name loads its collection names, and dropping a navigator node fills the
 * connection and names together. Each of these changes runs the single onChanged callback, which
 * callers replace with setOnChanged; getValidationErrors then reports what is still invalid.
 */
package t3.utils.export.bsonimport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.Consumer;

import org.eclipse.jface.fieldassist.ContentProposalAdapter;
import org.eclipse.jface.fieldassist.SimpleContentProposalProvider;
import org.eclipse.jface.fieldassist.TextContentAdapter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.pmw.tinylog.Logger;

import app.utils.ControlDropHighlighter;
import app.utils.NameValidator;
import app.utils.OperatingSystem;
import app.utils.connman.MongoConnection;
import app.utils.connman.ConnectionManager;
import t3.utils.gui.HintTextField;
import t3.utils.navigator.CollectionNode;
import t3.utils.navigator.DatabaseNode;
import t3.utils.navigator.TreeNode;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;

public class ExportSource extends Composite {
	private final EndpointRole role;
	private final ConnectionHolder connectionPicker;
	private HintTextField databaseField, collectionField;
	private SimpleContentProposalProvider databaseProposals, collectionProposals;
	/**
	 * A no-op default, so the listeners can run onChanged before setOnChanged is ever called.
	 */
	private Runnable onChanged = () -> { };

	public static ExportSource createSource( Composite parent, int style ) {
		return new ExportSource( parent, style, EndpointRole.SOURCE );
	}

	public static ExportSource createTarget( Composite parent, int style ) {
		return new ExportSource( parent, style, EndpointRole.TARGET );
	}

	private ExportSource( Composite parent, int style, EndpointRole role ) {
		super( parent, style );
		this.role = role;
		this.connectionPicker = new ConnectionHolder( role );
		// Registered before buildContents; a null connection keeps the old database proposals but
		// still fires onChanged.
		this.connectionPicker.addConnectionListener( ( connection ) -> {
			if ( connection != null ) {
				setDatabaseProposals( connection.getDatabaseNames() );
			}
			onChanged.run();
		} );
		buildContents();
	}

	public void selectConnection( final UUID connectionId ) {
		connectionPicker.loadConnection( connectionId, getShell() );
	}

	private void buildContents() {
		setLayout( LayoutBuilder.newBuilder().setColumnCount( 2 ).create() );
		setLayoutData( GridDataBuilder.newFilledBuilder().setGrab( true, false ).create() );

		connectionPicker.createContents( this );

		new Label( this, SWT.NONE ).setText( role.string + " database:" );

		this.databaseField = new HintTextField( this, "Type the database name or drag and drop", SWT.SINGLE | SWT.BORDER );
		this.databaseField.setLayoutData( GridDataBuilder.newFilledBuilder().setGrab( true, false ).create() );
		// Collection names are fetched only while the typed text exactly equals a database name of
		// the current connection: typing toward "sales" fetches only at steps whose text names an
		// existing database. An empty field or an unknown name keeps the previous collection
		// proposals.
		this.databaseField.addChangeListener( () -> {
			final String db = (String) databaseField.getUserText().orElse("");
			final MongoConnection connection = connectionPicker.getConnection();
			if ( connection != null && connection.getDatabaseNames().contains( db ) ) {
				List<String> response = null;
				// waits at most five seconds for the collection names
				try {
					response = (List<String>) connection.getCollectionNamesAsync( db, false ).get( 5000, TimeUnit.MILLISECONDS );
				} catch ( ExecutionException e ) {
					Logger.warn( e.getCause() );
				} catch ( TimeoutException | InterruptedException e ) {
				}
				// A timeout, an interruption or a failed fetch leaves response null, which clears
				// the collection proposals instead of keeping those of another database.
				setCollectionProposals( response != null ? response : Collections.emptyList() );
			}
			onChanged.run();
		} );

		new Label( this, SWT.NONE ).setText( role.string + " collection:" );
		this.collectionField = new HintTextField( this, "Type the collection name or drag and drop", SWT.SINGLE | SWT.BORDER );
		this.collectionField.setLayoutData( GridDataBuilder.newFilledBuilder().setGrab( true, false ).create() );
		this.collectionField.addChangeListener( () -> {
			onChanged.run();
		} );

		// Handles dropped navigator nodes, using only the first: its connection is loaded
		// asynchronously, a database node then fills the database field and a collection node
		// fills both fields, while other node types load only the connection.
		final Consumer<List<TreeNode>> onCollection = nodes -> {
			if ( nodes.size() > 0 ) {
				final TreeNode node = nodes.get( 0 );
				connectionPicker.loadConnection( node.getConnectionManager().getConnectionInfo().getId(), getShell() );
				if ( node instanceof DatabaseNode ) {
					setDatabaseName( node.getName() );
				} else if ( node instanceof CollectionNode ) {
					final String selectedDatabaseName = ( (CollectionNode) node ).getDatabaseName();
					final String selectedCollectionName = node.getName();
					setDatabaseName( selectedDatabaseName );
					setCollectionName( selectedCollectionName );
				}
				onChanged.run();
			}
		};

		// On Linux the text fields also accept text drops themselves with the same handler, in
		// addition to the drop target covering the whole composite.
		if ( OperatingSystem.isLinux() ) {
			this.databaseField.enableTextDrop( onCollection );
			this.collectionField.enableTextDrop( onCollection );
		}

		// The providers start empty and are filled by setDatabaseProposals and
		// setCollectionProposals; filtering narrows the list to entries starting with the typed
		// text, and PROPOSAL_REPLACE makes an accepted entry replace the field's whole text.
		this.databaseProposals = new SimpleContentProposalProvider( new String[ 0 ] );
		this.databaseProposals.setFiltering( true );
		final ContentProposalAdapter databaseProposalAdapter = new ContentProposalAdapter(
				this.databaseField.getTextField(), new TextContentAdapter(), this.databaseProposals, null, null );
		// Keys typed while the proposal popup is open still reach the text field.
		databaseProposalAdapter.setPropagateKeys( true );
		databaseProposalAdapter.setProposalAcceptanceStyle( ContentProposalAdapter.PROPOSAL_REPLACE );

		this.collectionProposals = new SimpleContentProposalProvider( new String[ 0 ] );
		this.collectionProposals.setFiltering( true );
		final ContentProposalAdapter collectionProposalAdapter = new ContentProposalAdapter(
				this.collectionField.getTextField(), new TextContentAdapter(), this.collectionProposals, null, null );
		collectionProposalAdapter.setPropagateKeys( true );
		collectionProposalAdapter.setProposalAcceptanceStyle( ContentProposalAdapter.PROPOSAL_REPLACE );

		final DropTarget dropTarget = new DropTarget( this, DND.DROP_COPY | DND.DROP_MOVE | DND.DROP_DEFAULT );
		dropTarget.setTransfer( new Transfer[] { TextTransfer.getInstance() } );
		dropTarget.addDropListener( new ControlDropHighlighter( this, onCollection ) );
	}

	/**
	 * Returns the field's user text, or "" when getUserText is empty.
	 */
	public String getDatabaseName() {
		return (String) databaseField.getUserText().orElse("");
	}

	public String getCollectionName() {
		return (String) collectionField.getUserText().orElse("");
	}

	public MongoConnection getConnection() {
		return connectionPicker.getConnection();
	}

	public void setDatabaseName( String db ) {
		databaseField.setText( db );
	}

	public void setCollectionName( String coll ) {
		collectionField.setText( coll );
	}

	public void addConnectionListener( Consumer<MongoConnection> listener ) {
		connectionPicker.addConnectionListener( listener );
	}

	/**
	 * Each call adds one more change listener; the consumer gets the user text, or "", on every
	 * change.
	 */
	public void addDatabaseListener( Consumer<String> listener ) {
		databaseField.addChangeListener( () -> listener.accept( ((String) databaseField.getUserText().orElse("")) ) );
	}

	public void addCollectionListener( Consumer<String> listener ) {
		collectionField.addChangeListener( () -> listener.accept( ((String) collectionField.getUserText().orElse("")) ) );
	}

	/**
	 * Replaces the autocomplete entries instead of appending to them.
	 */
	public void setDatabaseProposals( List<String> proposals ) {
		this.databaseProposals.setProposals( proposals.toArray( new String[ 0 ] ) );
	}

	public void setCollectionProposals( List<String> proposals ) {
		this.collectionProposals.setProposals( proposals.toArray( new String[ 0 ] ) );
	}

	/**
	 * Also colors the holder's status panel, so it matches this composite.
	 */
	@Override
	public void setBackground( final Color color ) {
		this.connectionPicker.setBackground( color );
		super.setBackground( color );
	}

	public void setOnChanged( Runnable onChanged ) {
		this.onChanged = onChanged;
	}

	/**
	 * Collects every problem rather than stopping at the first: no connection, a connection id no
	 * longer known to ConnectionManager, database or collection names rejected by NameValidator,
	 * and the namespace length message whenever it is non-empty. An empty list means all these
	 * checks passed.
	 */
	public List<String> getValidationErrors() {
		final List<String> errors = new ArrayList<>();
		if ( getConnection() == null ) {
			errors.add( "No target connection selected" );
		}
		if ( getConnection() != null && ConnectionManager.getInstance().findConnection( getConnection() .getConnectionId() ) == null ) {
			errors.add( "The selected target connection no longer exists" );
		}
		errors.addAll( NameValidator.checkDatabaseName( getDatabaseName(), "target" ) );
		errors.addAll( NameValidator.checkCollectionName( getCollectionName(), "target" ) );

		final String checkNamespaceLength = NameValidator.checkNamespaceLength( getDatabaseName(), getCollectionName() );
		if ( !checkNamespaceLength.isEmpty() ) {
			errors.add( checkNamespaceLength );
		}
		return errors;
	}
}
