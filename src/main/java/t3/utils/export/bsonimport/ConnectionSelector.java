/*
 * Builds a ConnectionHolder row inside a parent and makes that area a drop target, so a connection
 * can be picked from the status panel or by dragging a navigator node onto it. The factories fix
 * the label: SOURCE and TARGET give "Source connection:" or "Target connection:", and
 * createWithLabel uses custom text. Getters and listener registration delegate to the holder.
 */
package t3.utils.export.bsonimport;

import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

import app.utils.ControlDropHighlighter;
import app.utils.connman.MongoConnection;
import t3.utils.navigator.TreeNode;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;

public class ConnectionSelector {
	private final Shell shell;
	private final ConnectionHolder connectionHolder;

	public static ConnectionSelector createSource( Composite parent ) {
		return new ConnectionSelector( parent, EndpointRole.SOURCE, false );
	}
	
	public static ConnectionSelector createSource( Composite parent, boolean inline ) {
		return new ConnectionSelector( parent, EndpointRole.SOURCE, inline );
	}

	public static ConnectionSelector createTarget( Composite parent ) {
		return new ConnectionSelector( parent, EndpointRole.TARGET, false );
	}
	
	public static ConnectionSelector createTarget( Composite parent, boolean inline ) {
		return new ConnectionSelector( parent, EndpointRole.TARGET, inline );
	}
	
	public static ConnectionSelector createWithLabel( Composite parent, String label, boolean inline ) {
		return new ConnectionSelector( parent, label, inline );
	}

	private ConnectionSelector( Composite parent, EndpointRole role, boolean inline ) {
		this.shell = parent.getShell();
		this.connectionHolder = new ConnectionHolder( role );
		buildContents( parent, inline );
	}
	
	private ConnectionSelector( Composite parent, String label, boolean inline ) {
		this.shell = parent.getShell();
		this.connectionHolder = new ConnectionHolder( label );
		buildContents( parent, inline );
	}

	/**
	 * Connects asynchronously by id; any error dialog is parented to the shell captured at
	 * construction.
	 */
	public void selectConnection( final UUID connectionId ) {
		connectionHolder.loadConnection( connectionId, shell );
	}

	/**
	 * With inline true, the label and status panel go straight into parent, whose own layout must
	 * place them; otherwise they get a two-column grid composite that fills horizontally.
	 */
	private void buildContents( Composite parent, boolean inline ) {
		final Composite common;
		if ( inline ) {
			common = parent;
		} else {
			common = new Composite( parent, SWT.NONE );
			common.setLayout( LayoutBuilder.newCompactBuilder().setSpacing( 5, 5 ).setColumnCount( 2 ).setMargins( 5, 5 ).create() );
			common.setLayoutData( GridDataBuilder.newFilledBuilder().setGrab( true, false ).create() );
		}

		connectionHolder.createContents( common );

		// Accepts text drops; the highlighter passes dropped tree nodes to onPick, which loads
		// only the first node's connection, so dropping three nodes loads the first one's
		// connection and ignores the other two, and an empty list changes nothing.
		final DropTarget dropTarget = new DropTarget( common, DND.DROP_COPY | DND.DROP_MOVE | DND.DROP_DEFAULT );
		dropTarget.setTransfer( new Transfer[] { TextTransfer.getInstance() } );
		final Consumer<List<TreeNode>> onPick = nodes -> {
			if ( nodes.size() > 0 ) {
				final TreeNode node = nodes.get( 0 );
				connectionHolder.loadConnection( node.getConnectionManager().getConnectionInfo().getId(), shell );
			}
		};
		dropTarget.addDropListener( new ControlDropHighlighter( common, onPick ) );
	}

	public MongoConnection getConnection() {
		return connectionHolder.getConnection();
	}

	public void addConnectionListener( Consumer<MongoConnection> listener ) {
		connectionHolder.addConnectionListener( listener );
	}
}
