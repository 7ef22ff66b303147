/*
 * Shows either a connect link or, once connected, the user, connection name and optionally the
 * database, each with an icon and followed by a disconnect link, switching between the two views
 * through a stack layout. The links and the popup menu item only forward clicks to the caller's
 * ConnectionActions. The panel changes view only when the caller then calls showConnection or
 * showConnectPanel. A drop-down arrow button beside the stack also offers Disconnect, and it is
 * visible only while connected and while the spacer at the end of the connected row has been
 * squeezed to a width of one pixel.
 */
package t3.utils.export.connection;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

import t3.veltavio.connman.ConnectionConfig;
import t3.utils.gui.ImageCache;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;
import t3.utils.ui.SwtUtils;

public class ConnectionPanel extends Composite {
	private final CLabel userLabel;
	private final CLabel databaseLabel;
	private final CLabel schemaLabel;
	private final Composite connectPanel;
	private final Composite connectedPanel;
	private final StackLayout stackLayout;
	/**
	 * Grabs the row's spare width; updateMenuButton reads its width to decide whether the arrow
	 * button shows.
	 */
	private final Label spacerLabel;
	/**
	 * Package-private so that ShowMenuListener can read the button's bounds when placing the popup
	 * menu.
	 */
	final Button menuButton;

	/**
	 * Same as passing showSchema true, so the database icon and label are included.
	 */
	public ConnectionPanel(Composite parent, ConnectionActions actions) {
		this(parent, actions, true);
	}

	/**
	 * With showSchema false the database icon and label are never created and schemaLabel stays
	 * null, which showConnection checks before writing to it.
	 */
	public ConnectionPanel(Composite parent, ConnectionActions actions, boolean showSchema) {
		super(parent, SWT.NONE);

		// Two columns: the stacked views go in the first and the arrow button, created later on
		// this composite, goes in the second.
		setLayout(LayoutBuilder.swtDefaults().numColumns(2).create());
		setLayoutData(GridDataBuilder.swtDefaults().grab(true, true).create());

		// Create stacklayout
		Composite innerParent = new Composite(this, SWT.NONE);
		innerParent.setLayoutData(GridDataBuilder.swtDefaults().grab(true, true).create());
		stackLayout = new StackLayout();
		innerParent.setLayout(stackLayout);

		// Create connect panel
		connectPanel = new Composite(innerParent, SWT.NONE);
		connectPanel.setLayout(LayoutBuilder.swtDefaults().create());
		Link connect = new Link(connectPanel, SWT.NONE);
		connect.setText("<a>Click here to connect to a server ...</a>");
		connect.addSelectionListener(new ConnectListener(this, actions));
		connect.setLayoutData(GridDataBuilder.swtDefaults().grab(false, true).align(SWT.LEFT, SWT.CENTER).create());

		// Create connected panel
		connectedPanel = new Composite(innerParent, SWT.NONE);
		// Eight cells hold the user, server and database icon/label pairs, the disconnect link and
		// the spacer in one row; without the database pair only six are filled.
		connectedPanel.setLayout(LayoutBuilder.swtDefaults().numColumns(8).create());

		new Label(connectedPanel, SWT.NONE).setImage(ImageCache
				.getImage("/t3/utils/fc/connection/16x16/user.png"));
		userLabel = new CLabel(connectedPanel, SWT.NONE);

		new Label(connectedPanel, SWT.NONE).setImage(ImageCache
				.getImage("/t3/utils/fc/connection/16x16/database_server.png"));
		databaseLabel = new CLabel(connectedPanel, SWT.NONE);
		databaseLabel.setLayoutData(GridDataBuilder.swtDefaults().create());

		if (!showSchema) {
			schemaLabel = null;
		} else {
			new Label(connectedPanel, SWT.NONE).setImage(ImageCache
					.getImage("/t3/utils/fc/connection/16x16/database.png"));
			schemaLabel = new CLabel(connectedPanel, SWT.NONE);
			schemaLabel.setLayoutData(GridDataBuilder.swtDefaults().create());
		}

		Link disconnect = new Link(connectedPanel, SWT.NONE);
		disconnect.setLayoutData(GridDataBuilder.swtDefaults().grab(false, true).align(SWT.LEFT, SWT.CENTER).create());
		disconnect.setText("(<a>disconnect</a>)");
		disconnect.addSelectionListener(new DisconnectListener(this, actions));

		// Spacer; once it is squeezed to a width of 1 the drop down button is shown
		spacerLabel = new Label(connectedPanel, SWT.NONE);
		spacerLabel.setText(" ");
		spacerLabel.setLayoutData(GridDataBuilder.swtDefaults().grab(true, true).create());
		spacerLabel.addControlListener(new ResizeListener(this));

		// Create drop down button
		Menu menu = this.createDisconnectMenu(actions);
		// The popup menu belongs to the shell and is shown by ShowMenuListener just below this
		// button.
		menuButton = new Button(this, SWT.ARROW | SWT.DOWN);
		menuButton.addSelectionListener(new ShowMenuListener(this, menu));
		menuButton.setLayoutData(GridDataBuilder.swtDefaults().grab(false, true).create());

		// Select connect panel and layout
		stackLayout.topControl = connectPanel;
		// Starts in the connect view, so the visibility check run by relayout hides the arrow
		// button.
		this.relayout();
	}

	/**
	 * The single item calls onDisconnect, the same callback as the disconnect link.
	 */
	private Menu createDisconnectMenu(ConnectionActions actions) {
		Menu menu = new Menu(this.getShell(), SWT.POP_UP);

		MenuItem disconnect = new MenuItem(menu, SWT.NONE);
		disconnect.setText("Disconnect");
		disconnect.addSelectionListener(new MenuDisconnectListener(this, actions));

		return menu;
	}

	/**
	 * Runs on every spacer resize and after every relayout through SwtUtils.asyncExec; for
	 * example, a spacer width of 1 with the connected view on top shows the button, while a width
	 * of 40, or the connect view on top, hides it.
	 */
	final void updateMenuButton() {
		SwtUtils.asyncExec(() -> {
			boolean shouldBeVisible = spacerLabel.getBounds().width == 1;
			boolean connected = stackLayout.topControl == connectedPanel;
			menuButton.setVisible(shouldBeVisible && connected);
		});
	}

	/**
	 * The labels keep their last text until the next showConnection.
	 */
	public void showConnectPanel() {
		stackLayout.topControl = connectPanel;
		relayout();
	}
	
	/**
	 * Redraw is turned off for the deep layout and always turned back on in finally, even if
	 * layout throws. The button check follows because the layout can change both the spacer width
	 * and which view is on top.
	 */
	protected void relayout() {
		this.setRedraw(false);
		try {
			layout(true, true);
		} finally {
			this.setRedraw(true);
		}
		this.updateMenuButton();
	}

	/**
	 * connection must not be null. The user name is shown as is, a blank name shows "(unnamed
	 * connection)", a blank database shows "<default>", and the tooltip carries
	 * getDisplayName(true).
	 */
	public void showConnection(ConnectionConfig connection) {
		userLabel.setText(connection.getUserName());
		
		String name = connection.getName();
		databaseLabel.setText(StringUtils.isBlank(name) ? "(unnamed connection)" : name);
		databaseLabel.setToolTipText(connection.getDisplayName(true));
		
		// Null only when the panel was built with showSchema false.
		if (schemaLabel != null) {
			String field = connection.getDatabase();
			if (StringUtils.isBlank(field)) field = "<default>";
			schemaLabel.setText(field);
		}
		
		stackLayout.topControl = connectedPanel;
		relayout();
	}
}
